package ms.bz.bd.device;

/**
 * Creates its value on the first get, from that call's arguments, and hands the same value back after.
 */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    public abstract T create(Object... args);

    public final T get(Object... args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(args);
                }
            }
        }
        return instance;
    }
}
