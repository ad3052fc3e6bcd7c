/*
 * Forwards both kinds of event callback to every listener in its set. The single shared instance
 * from getInstance is itself an api.EventListener, so one registered object fans each call out to
 * all listeners added through addListener. Because the set is copy-on-write, listeners can be
 * added while another thread is dispatching.
 */
package ms.bz.bd.device;

import java.util.concurrent.CopyOnWriteArraySet;

public class CallbackBroadcaster implements api.EventListener {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    public static volatile CallbackBroadcaster instance;
    /**
     * A listener added twice is kept only once. Each loop below walks a snapshot, so a listener
     * added during a dispatch is not called in that round.
     */
    public final CopyOnWriteArraySet<api.EventListener> listeners = new CopyOnWriteArraySet<>();

    private CallbackBroadcaster() {

    }

    public static CallbackBroadcaster getInstance() {
        if (instance == null) {
            synchronized (CallbackBroadcaster.class) {
                if (instance == null) {
                    instance = new CallbackBroadcaster();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(String category, String tag, String label) {
        for (api.EventListener listener : listeners) {
            listener.onEvent(category, tag, label);
        }
    }

    @Override
    public void onEvent(boolean register, String provider, String method, String result, String message, String privacy, String action) {
        for (api.EventListener listener : listeners) {
            listener.onEvent(register, provider, method, result, message, privacy, action);
        }
    }

    public void addListener(api.EventListener listener) {
        // Null listeners are dropped here, so the loops above never call through a null.
        if (listener != null) {
            listeners.add(listener);
        }
    }

}
