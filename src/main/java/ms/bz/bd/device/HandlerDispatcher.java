package ms.bz.bd.device;

/**
 * The route handlers that answer the native side: each gives a value for its route.
 */
public final class HandlerDispatcher {

    private HandlerDispatcher() {
    }

    public abstract static class BaseHandler {
        public abstract Object provide(int route, long args, String name, Object value) throws Throwable;
    }
}
