/*
 * Receives one result of any type through its single method.
 */
package api;

public interface ResultCallback {
    void onResult(Object data);
}
