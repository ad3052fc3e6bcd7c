/*
 * Receives events in two shapes: three strings, or a register flag followed by six strings.
 */
package api;

public interface EventListener {
    void onEvent(String category, String tag, String label);

    void onEvent(boolean register, String provider, String method, String result, String message, String privacy,
            String action);
}
