package ms.bz.bd.device;

import android.os.IBinder;

/**
 * The id service's binder, as ServiceIdClient holds it while bound.
 */
public class IdServiceStub {
    public final IBinder binder;

    public IdServiceStub(IBinder binder) {
        this.binder = binder;
    }
}
