package ms.bz.bd.device;

/**
 * Presents results of type M to its view V.
 */
public abstract class BasePresenter<M, V> {
    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
