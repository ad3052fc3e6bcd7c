package ms.bz.bd.device;

/**
 * The route handlers that run a command: the same handler type as HandlerDispatcher's, answered by handle.
 */
public final class CommandDispatcher {

    private CommandDispatcher() {
    }

    public abstract static class BaseHandler extends HandlerDispatcher.BaseHandler {
        public abstract Object handle(int route, long args, String name, Object value) throws Throwable;

        @Override
        public final Object provide(int route, long args, String name, Object value) throws Throwable {
            return handle(route, args, name, value);
        }
    }
}
