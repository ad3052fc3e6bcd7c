/*
 * Gets an identifier from a bound remote service. requestId binds to a component named by
 * StringDecryptor values and waits three seconds for the ServiceConnection to store an
 * IdServiceStub. It then calls queryRemoteId, which makes one raw Binder transaction carrying the
 * app's package name, a hex digest of its first signing certificate and a request string. The
 * connection callbacks and the requesting thread share remoteService, and the binding is released
 * after the query.
 */
package ms.bz.bd.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import java.security.MessageDigest;

public class ServiceIdClient {
    public final Context context;
    /**
     * Cached hex digest from getSignatureHash. It stays null until first computed, and also after
     * a failed attempt, so a failure is retried on the next call.
     */
    public String signatureHash;

    /**
     * Set by the connection callbacks and read by requestId after its wait; null while not
     * connected.
     */
    public IdServiceStub remoteService;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder so that queryRemoteId can call transact on it.
            setRemoteService(ServiceIdClient.this, new IdServiceStub(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setRemoteService(ServiceIdClient.this, null);
        }
    };

    public ServiceIdClient(Context context) {
        StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
        this.context = context;
    }

    public static IdServiceStub setRemoteService(ServiceIdClient client, IdServiceStub service) {
        client.remoteService = service;
        return service;
    }

    public String requestId(ManufacturerChecker.ResultListener callback) {
        // ServiceConnection callbacks are delivered on the main thread, so sleeping there would
        // block the connection this method waits for. Calls from the main thread are therefore
        // rejected.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}),
                (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{})));
        intent.setAction((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        String result = null;
        boolean bound;
        try {
            // If binding throws, for example on a permission failure, null is returned without
            // unbinding.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            return result;
        }
        if (bound) {
            try {
                try {
                    // This is a fixed wait with no signal. A service that connects after three
                    // seconds leaves remoteService null, and null is returned.
                    SystemClock.sleep(3000);
                } catch (Exception ignored) {

                }
                IdServiceStub identifyService = remoteService;
                if (identifyService != null) {
                    result = queryRemoteId(identifyService,
                            (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
                    if (callback != null) {
                        // The callback runs only when a stub was present, and it may receive null
                        // if the query failed.
                        callback.onResult(result);
                    }
                }
            } catch (Throwable e) {
                StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            } finally {
                // Unbinding in finally releases the connection whether the query succeeded or
                // threw.
                context.unbindService(serviceConnection);
            }
        }
        return result;
    }

    public final String queryRemoteId(IdServiceStub identifyService, String id) {
        String packageName = this.context.getPackageName();
        String signatureHash = getSignatureHash();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            // The token and the three strings are written in a fixed order, and the remote side
            // reads them in that order. Transaction code 1 with flags 0 is a blocking call that
            // fills reply.
            data.writeInterfaceToken((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            data.writeString(packageName);
            data.writeString(signatureHash);
            data.writeString(id);
            identifyService.binder.transact(1, data, reply, 0);
            // readException rethrows any exception the remote side reported. The catch below turns
            // that into a null result.
            reply.readException();
            result = reply.readString();
        } catch (Exception e) {
            StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            result = null;
        } finally {
            // Both Parcels come from a shared pool and must be recycled on every path, which is
            // why this is in finally.
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    private String getSignatureHash() {
        if (signatureHash == null) {
            String hash = null;
            Signature[] signatures = null;
            try {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures;
            } catch (Exception ignored) {
            }
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed.
                byte[] sign = signatures[0].toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(
                            (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(sign);
                        StringBuilder sb = new StringBuilder();
                        for (byte signByte : digest) {
                            // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps
                            // the last two. For example, byte 0x0A gives 0x10A, "10a", then "0a";
                            // byte -5 gives 0x1FB, then "fb".
                            String hexString = Integer.toHexString(signByte & 0xFF | 0x100).substring(1, 3);
                            sb.append(hexString);
                        }
                        hash = sb.toString();
                    }
                } catch (Exception ignored) {
                }
            }
            signatureHash = hash;
        }
        return signatureHash;
    }

}
