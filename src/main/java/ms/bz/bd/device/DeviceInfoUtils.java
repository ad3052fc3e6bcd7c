/*
 * Reads two device identifiers from Android: the ANDROID_ID secure setting and the hardware
 * serial.
 */
package ms.bz.bd.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerial(Context context) {
        // Build.getSerial throws SecurityException when the app lacks the needed permission; the
        // catch then falls back to the older Build.SERIAL field.
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }
}
