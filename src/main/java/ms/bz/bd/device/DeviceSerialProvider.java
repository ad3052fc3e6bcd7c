/*
 * A HandlerDispatcher handler that ignores its arguments and returns DeviceInfoUtils.getSerial for
 * the context held by ContextHolder.
 */
package ms.bz.bd.device;

final class DeviceSerialProvider extends HandlerDispatcher.BaseHandler {

    public DeviceSerialProvider() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) throws Throwable {

        return DeviceInfoUtils.getSerial(ContextHolder.getInstance().getContext());
    }
}
