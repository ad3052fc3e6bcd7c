/*
 * A handler that reports whether the active network uses a VPN transport by returning one of two
 * StringDecryptor strings. Any failure returns a third fallback string from the catch block
 * instead of propagating.
 */
package ms.bz.bd.device;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

final class NetworkTypeProvider extends HandlerDispatcher.BaseHandler {

    public NetworkTypeProvider() {}

    @Override
    public Object provide(int route, long args, String name, Object requestValue) {
        try {
            final ConnectivityManager cm = (ConnectivityManager) ContextHolder.getInstance().getContext()
                    .getSystemService((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            // 当前设备连接的活动网络。如果未连接任何网络，则可能返回null。
            final Network network = cm.getActiveNetwork();
            // With no active network, network is null and this can return null. hasTransport then
            // throws, and the catch returns the fallback value.
            final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            final boolean isVpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            return (String) (isVpn
                    ? StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{})
                    : StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        } catch (Throwable ignored) {
            return (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
        }
    }
}
