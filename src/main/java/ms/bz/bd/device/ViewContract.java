/*
 * A view that is handed a result object to show.
 */
package ms.bz.bd.device;

public interface ViewContract {
    void present(Object data);
}
