/*
 * Base for Binder client proxies: a subclass builds a request with obtainRequestParcel, which
 * writes carrierHint as the interface token, then sends it through one of the transact helpers.
 * The helpers differ in how they treat the reply. transactAndRead and transactAndReturn hand the
 * reply to the caller, who must recycle it. transactAndWait recycles the reply itself, and
 * transactOneWay sends with flag 1 and gets no reply. Every helper recycles the request parcel, so
 * it cannot be reused after a call.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AbstractRemoteProxy implements IInterface {

    /**
     * Picks a switch branch in asBinder and obtainRequestParcel; in each of them every branch
     * gives the same result.
     */
    public final byte transactionMode;
    public final IBinder remote;
    /**
     * Written as the interface token at the start of every request built by obtainRequestParcel.
     */
    public final String carrierHint;

    public AbstractRemoteProxy(IBinder iBinder, String str, byte b) {
        this.transactionMode = b;
        this.remote = iBinder;
        this.carrierHint = str;
    }

    // Выполнить транзакцию и получить результат через Parcel.
    public Parcel transactAndRead(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking two-way call.
            remote.transact(code, data, reply, 0);
            // Rethrows, as a runtime exception, any exception the remote side wrote into the
            // reply.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // On failure the reply is released here because the caller never receives it; on
            // success the caller owns it and must recycle it.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled whether the call succeeds or fails, so callers must not
            // touch data afterwards.
            data.recycle();
        }
    }

    // Получить удалённый IBinder-объект для дальнейшего обращения.
    @Override
    public final IBinder asBinder() {
        switch (this.transactionMode) {
            case 0:
                return this.remote;
            case 1:
                return this.remote;
            default:
                return this.remote;
        }
    }

    public Parcel obtainRequestParcel() {
        byte b = this.transactionMode;
        String str = this.carrierHint;
        switch (b) {
            case 1:
                Parcel obtain2 = Parcel.obtain();
                obtain2.writeInterfaceToken(str);
                return obtain2;
            default:
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(str);
                return obtain;
        }
    }

    /**
     * Works like transactAndRead, but a RemoteException from transact is rethrown unchecked
     * through sneakyThrow, so callers need no throws clause.
     */
    public Parcel transactAndReturn(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            return reply;
        } catch (Throwable t) {
            // sneakyThrow throws before it can return; the throw keyword here only ends the path
            // for the type checker.
            throw sneakyThrow(t);
        }
    }

    // Выполнить транзакцию, дождаться завершения (для вызовов без возвращаемого значения).
    public void transactAndWait(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are released even on success, since nothing is read back from the
                // reply.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t2) {
            throw sneakyThrow(t2);
        }
    }

    // Выполнить асинхронную транзакцию (без ожидания результата).
    public void transactOneWay(Parcel data, int code) {
        try {
            try {
                // Flag 1 is FLAG_ONEWAY: the call returns without waiting, so no reply parcel is
                // passed.
                remote.transact(code, data, null, 1);
            } finally {
                data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Пробрасывает исключение дальше без объявления проверяемого типа.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown
        // unchanged.
        throw (T) thrown;
    }
}
