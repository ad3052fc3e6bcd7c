/*
 * Fills a JSONObject with two ROM descriptions built from Build fields, PropertyReader system
 * properties and RomUtils checks. The first is a display id: a prefix for the detected ROM family
 * followed by Build.VERSION.INCREMENTAL. The second is a "rom_version" string chosen by an ordered
 * chain of ROM checks, and it is stored only when non-empty. fill returns true unless a put throws
 * JSONException.
 */
package ms.bz.bd.device;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RomVersionInfo extends RomInfoBase {
    @Override
    public boolean fill(JSONObject json) throws JSONException {
        StringBuilder displayId = new StringBuilder(16);
        if (RomUtils.isHarmonyOs()) {
            displayId.append("");
        } else if (RomUtils.isFlyme()) {
            displayId.append("FLYME-");
        } else {
            // romName is kept apart from checkedRomName because only the first read is appended
            // after "EMUI-". A value found only on the retry sets the prefix, but its name is not
            // appended.
            String romName = RomUtils.getEmuiVersion();
            String checkedRomName = romName;
            if (TextUtils.isEmpty(romName)) {
                // The read is retried once when the first one comes back empty.
                checkedRomName = RomUtils.getEmuiVersion();
            }
            boolean isEmui = false;
            if (!TextUtils.isEmpty(checkedRomName)) {
                String lowerRomName = checkedRomName.toLowerCase();
                // Matching is case-insensitive because the name is lowercased first, so
                // "EmotionUI_10.0" matches.
                if (lowerRomName.contains("emotionui") || lowerRomName.contains("magicui")) {
                    isEmui = true;
                }
            }
            // When the version string does not match, brand, then manufacturer, then
            // RomUtils.isEmuiBrand decide whether this is EMUI.
            if (!isEmui) {
                boolean isBrandEmui = false;
                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith("")) {
                    isBrandEmui = true;
                } else {
                    String manufacturer = Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().startsWith("")) {
                        isBrandEmui = true;
                    }
                }
                isEmui = isBrandEmui || RomUtils.isEmuiBrand();
            }
            if (isEmui) {
                displayId.append("EMUI-");
                if (!TextUtils.isEmpty(romName)) {
                    displayId.append(romName).append("-");
                }
            }
        }
        // Every branch ends with the incremental build string, including devices that matched no
        // ROM family and got no prefix.
        displayId.append(Build.VERSION.INCREMENTAL);
        json.put("", displayId.toString());
        // 获取rom版本
        String val = "";
        // HarmonyOS is tested before ColorOS and the other ROMs, so a device that matches several
        // takes the first match.
        if (RomUtils.isHarmonyOs()) {
            if (RomUtils.isHarmonyOs()) {
                val = "" + (String) PropertyReader.get("") + "_" + Build.VERSION.INCREMENTAL;
            }
        } else if (RomUtils.isColorOs()) {
            if (RomUtils.isColorOs()) {
                // Example: opporom "V7.1" and DISPLAY "A.20" give "coloros_V7.1_A.20". A null
                // property is concatenated as the text "null".
                val = "coloros_" + (String) PropertyReader.get("ro.build.version.opporom") + "_" + Build.DISPLAY;
            }
        } else {
            String emuiVersion = RomUtils.getEmuiVersion();
            if (emuiVersion != null && (emuiVersion.toLowerCase().contains("emotionui") || emuiVersion.toLowerCase().contains("magicui"))) {
                val = emuiVersion + "_" + Build.DISPLAY;
            }
            // Each later fallback runs only while the checks before it have left val empty.
            if (TextUtils.isEmpty(val)) {
                String vivoOsDisplayId = (String) PropertyReader.get("ro.vivo.os.build.display.id");
                if (!TextUtils.isEmpty(vivoOsDisplayId)) {
                    val = (String) PropertyReader.get("ro.vivo.os.build.display.id") + "_"
                            + (String) PropertyReader.get("ro.vivo.product.version");
                } else if (RomUtils.isFlyme()) {
                    val = Build.DISPLAY;
                    // For Flyme, Build.DISPLAY is kept only if it contains "flyme" in any case.
                    // Otherwise val is cleared, and no rom_version is written.
                    if (val != null && !val.toLowerCase().contains("flyme")) {
                        val = "";
                    }
                } else {
                    String display = Build.DISPLAY;
                    boolean amigo = !TextUtils.isEmpty(display) && display.toLowerCase().contains("amigo");
                    if (amigo) {
                        val = display + "_" + (String) PropertyReader.get("");
                    } else {
                        // 获取UI版本号
                        String manufacture = Build.MANUFACTURER + Build.BRAND;
                        boolean manufacture360 = false;
                        if (!TextUtils.isEmpty(manufacture)) {
                            manufacture = manufacture.toLowerCase();
                            manufacture360 = manufacture.contains("360") ||
                                    manufacture.contains("");
                        }
                        if (manufacture360) {
                            val = (String) PropertyReader.get("ro.build.uiversion") + "_" + Build.DISPLAY;
                        } else {
                            // The property is read twice, once to test it and once to build the
                            // value.
                            if (!TextUtils.isEmpty((String) PropertyReader.get("ro.letv.release.version"))) {
                                val = "" + (String) PropertyReader.get("ro.letv.release.version") + "_" + Build.DISPLAY;
                            }
                            if (TextUtils.isEmpty(val)) {
                                // This is the last fallback, used when nothing more specific was
                                // found.
                                val = Build.DISPLAY;
                            }
                        }
                    }
                }
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so the key is left out rather than stored as
        // null or empty.
        if (!TextUtils.isEmpty(val)) {
            json.put("rom_version", val);
        }
        return true;
    }

    public RomVersionInfo() {
        super(true, false);
    }
}
