/*
 * A DeviceStore that only carries the context and session state it was built with.
 */
package ms.bz.bd.device;

import android.content.Context;

public class DefaultDeviceStore implements DeviceStore {
    public final Context context;
    public final SessionState sessionState;

    public DefaultDeviceStore(Context context, SessionState sessionState) {
        this.context = context;
        this.sessionState = sessionState;
    }
}
