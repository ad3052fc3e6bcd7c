/*
 * A handler that sends name and String.valueOf(requestValue) to Logger.log and always returns
 * null; a null value is logged as "null".
 */
package ms.bz.bd.device;

final class LogProvider extends HandlerDispatcher.BaseHandler {

    public LogProvider() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) throws Throwable {
        Logger.log(name, String.valueOf(requestValue));
        return null;
    }
}
