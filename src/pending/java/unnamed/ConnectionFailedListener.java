/*
 * Receives connection failure reports and moves their handling off the calling thread: j wraps the
 * info in a task and posts it through owner.m, and handleSignInFailure looks up the client
 * registered under this listener's key, logs the failure with its log's class name and passes the
 * info to that client.
 */
package unnamed;

import java.util.Set;

public final class ConnectionFailedListener implements bb {
	
	public final v4 key;
	public final dw owner;
	public final s4 log;
	public dy connection;
	public Set pending;
	public boolean resolved;
	
	public ConnectionFailedListener(dw owner_, s4 log_, v4 key_) {
		super();
		owner = owner_;
		connection = null;
		pending = null;
		resolved = false;
		log = log_;
		key = key_;
	}
	
	@Override
	public final void j(rh info) {
		var message = new ContentAdapter(this, info, (byte) 9, false);
		owner.m.post(message);
	}
	
	public final void handleSignInFailure(rh info) {
		c91 client = (c91) owner.j.get(key);
		// Nothing happens when no client is registered under key.
		if (client != null) {
			v81.d(client.o.m);
			s4 log = client.d;
			String s1 = log.getClass().getName();
			String s2 = String.valueOf(info);
			int length1 = s1.length();
			int length2 = s2.length();
			// The capacity is the two lengths plus 25, exactly the fixed text appended: 19
			// characters for the first part and 6 for the second.
			StringBuilder sb = new StringBuilder(length1 + 25 + length2);
			sb.append("onSignInFailed for ").append(s1).append(" with ").append(s2);
			log.b(sb.toString());
			client.p(info, null);
		}
	}
	
}
