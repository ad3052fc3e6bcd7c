/*
 * Wraps an OAID service binder and reads the id with one raw binder transaction instead of a
 * generated AIDL interface.
 */
package ms.bz.bd.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Asks the bound OAID service for the id over its binder.
 */
public class OaidServiceProxy {
    public final IBinder binder;

    public OaidServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    public String getOaid() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The service checks this token against its own descriptor before it answers; the
            // token comes from StringDecryptor.
            data.writeInterfaceToken((String) StringDecryptor.decrypt(0x1000001, 0, 0L, "", new byte[0]));
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            // Both parcels are recycled in finally either way.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
