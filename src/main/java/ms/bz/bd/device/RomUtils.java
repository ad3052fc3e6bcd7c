/*
 * Each check stands alone and reads Build fields or system properties. The reflective lookups fall
 * back to false or an empty value instead of throwing.
 */
package ms.bz.bd.device;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the device's ROM from its build values and system properties.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method. Any error, such as the class not being
            // present, gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(buildEx)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    public static boolean isColorOs() {
        // PropertyReader gives an empty string for an unset property, so only a device that sets
        // this property counts as ColorOS.
        return !TextUtils.isEmpty((String) PropertyReader.get("ro.build.version.opporom"));
    }

    public static boolean isEmuiBrand() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /** The EMUI or MagicUI version, "" on other ROMs. */
    public static String getEmuiVersion() {
        return (String) PropertyReader.get("ro.build.version.emui");
    }
}
