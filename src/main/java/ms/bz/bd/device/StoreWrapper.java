package ms.bz.bd.device;

/**
 * Wraps a store before it is registered, when one is registered itself.
 */
public interface StoreWrapper {
    <T> T wrap(Class<T> type, T store);
}
