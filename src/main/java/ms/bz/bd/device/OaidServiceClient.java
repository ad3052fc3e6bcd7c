/*
 * Reads an identifier from a bound system service and passes it to a ResultListener.
 * queryIdentifier binds with an intent built from decrypted strings. The connection callback hands
 * the binder to the waiting caller through a one-slot queue. OaidServiceProxy then reads the
 * identifier over that binder, and the service is unbound afterwards.
 */
package ms.bz.bd.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class OaidServiceClient {
    public final Context context;
    /**
     * Capacity 1 holds the single binder handed from onServiceConnected to the waiting caller.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Exception e) {
                
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public OaidServiceClient(Context context) {
        this.context = context;
    }

    public void queryIdentifier(ManufacturerChecker.ResultListener listener) {
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 28 and on 33 or higher it returns at once, and the listener is never called.
        if (sdkInt == Build.VERSION_CODES.P || sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        try {
            // The lookup result is ignored, and a missing package does not stop the bind attempt.
            context.getPackageManager().getPackageInfo((String) StringDecryptor.decrypt(0x1000001, 0, 0L, "", new byte[0]), 0);
        } catch (Exception e) {  }

        Intent intent = new Intent((String) StringDecryptor.decrypt(0x1000001, 0, 0L, "", new byte[0]));
        intent.setPackage((String) StringDecryptor.decrypt(0x1000001, 0, 0L, "", new byte[0]));
        
        // If binding fails, nothing is delivered and no unbind is needed.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Waits with no timeout until onServiceConnected runs, so the caller must not be
                // the thread that delivers connection callbacks.
                IBinder binder = binderQueue.take();
                OaidServiceProxy service = new OaidServiceProxy(binder);
                String oaid = service.getOaid();
                if (listener != null) {
                    listener.onResult(oaid);
                }
            } catch (Exception ignored) {
            } finally {
                // Unbinding in finally releases the connection whether or not the read succeeded.
                context.unbindService(connection);
            }
        }
    }
}
