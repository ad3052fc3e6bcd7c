/*
 * A HandlerDispatcher handler that ignores its arguments and returns DeviceInfoUtils.getDeviceId
 * for the context held by ContextHolder.
 */
package ms.bz.bd.device;

final class DeviceIdProvider extends HandlerDispatcher.BaseHandler {

    public DeviceIdProvider() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) throws Throwable {

        return DeviceInfoUtils.getDeviceId(ContextHolder.getInstance().getContext());
    }
}
