/*
 * Returns the stack trace of the throwable held by CallTracer as a single string, or an empty
 * string when none is held. The handler arguments are ignored.
 */
package ms.bz.bd.device;

import java.util.Arrays;

final class StackTraceStringProvider extends CommandDispatcher.BaseHandler {

    public StackTraceStringProvider() {}

    @Override
    public Object handle(int route, long args, String name, Object value) throws Throwable {
        Throwable throwable = CallTracer.getInstance().getThrowable();
        if (throwable != null) {
            return Arrays.toString(throwable.getStackTrace());
        }
        // Returns an empty string rather than null, unlike the method collector.
        return "";
    }
}
