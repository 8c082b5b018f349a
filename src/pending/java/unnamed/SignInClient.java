/*
 * Session client that passes 44 to its base, always reports that sign-in is required and gives a
 * fixed minimum service version. buildExtraArgs returns the extras Bundle given at construction,
 * adding the options' package name under a real-client key when it differs from this context's
 * package.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public final class SignInClient extends SessionHost {
    public final EventBuilder clientOptions;
    public final Bundle extras;
    public final boolean signInRequired = true;
    public final Integer sessionId;

    public SignInClient(Context context, Looper looper, EventBuilder eventBuilder, Bundle bundle, ConnectionCallback callbacks, ConnectionFailureListener failureListener) {
        super(context, looper, 44, eventBuilder, callbacks, failureListener);
        this.extras = bundle;
        this.clientOptions = eventBuilder;
        // sessionId is copied from the options once, at construction; a value there that is not an
        // Integer throws ClassCastException.
        this.sessionId = (Integer) eventBuilder.sessionId;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final boolean isSignInRequired() {
        return this.signInRequired;
    }

    @Override
    public final Bundle buildExtraArgs() {
        EventBuilder eventBuilder = this.clientOptions;
        String str = (String) eventBuilder.clientPackageName;
        boolean equals = this.context.getPackageName().equals(str);
        Bundle bundle = this.extras;
        if (!equals) {
            // The Bundle passed to the constructor is changed in place and returned, so every call
            // hands back that same instance.
            bundle.putString("com.google.android.gms.signin.internal.realClientPackageName", (String) eventBuilder.clientPackageName);
        }
        return bundle;
    }
}
