/*
 * Picks a device-identifier source by matching Build.MANUFACTURER against decrypted strings and
 * reports the result to a single ResultListener. detect tries the branches in order, and the first
 * match wins. Some branches read an id synchronously and report it at the end. One branch lets
 * PrimaryIdClient answer the listener itself. Others start runDetectionAsync, which repeats a
 * similar match on a new thread against the upper-cased manufacturer and hands the listener to a
 * client. matchesProperty and hasOtherProperty test a system property read through
 * readSystemProperty.
 */
package ms.bz.bd.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Objects;

import ms.bz.bd.device.Pgl.StringMatcher;

public class ManufacturerChecker {

    /**
     * Shared by detect and the background thread, so it may be called from either thread.
     */
    public final ResultListener listener;
    public interface ResultListener {
        void onResult(String id);
    }
    public ManufacturerChecker(ResultListener listener) {
        this.listener = listener;
    }

    public static String manufacturerUpper(ManufacturerChecker checker) {
        // The checker is only null-checked; the value comes from Build.MANUFACTURER, upper-cased
        // in the default locale.
        Objects.requireNonNull(checker);
        return Build.MANUFACTURER.toUpperCase();
    }

    /**
     * Static accessor used by the anonymous Runnable to reach the listener.
     */
    public static ResultListener getListener(ManufacturerChecker checker) {
        return checker.listener;
    }

    public void detect(Context context) {
        String result = null;
        String unusedBrand = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]);
        String firstBrand = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]);
        String manufacturer = Build.MANUFACTURER;
        // The || chains short-circuit, so later decryptions and property reads run only when
        // earlier tests fail.
        if (StringMatcher.matches(manufacturer, firstBrand) || 
            StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
            StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
            StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            
            // The thread may report later, but control still falls through to the listener call
            // below with result null.
            runDetectionAsync(context);
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            new PrimaryIdClient(context).queryId(listener);
            // queryId has answered the listener already.
            return;
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            result = new SecondaryIdClient(context).fetchId();
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
                   StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            
            runDetectionAsync(context);
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            result = new ContentProviderReader(context).readIdFromProvider();
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            result = new ReflectiveIdProvider(context).readId();
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))) {
            result = new ReflectiveIdProvider(context).readId();
        } else if (StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
                   StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
                   StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
                   matchesProperty() || 
                   StringMatcher.matches(manufacturer, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0])) || 
                   hasOtherProperty()) {
            
            runDetectionAsync(context);
        }
        
        // Reached with null when no branch matched or an async branch ran, so the listener can get
        // null first and a value later from the thread.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // Reads a system property through reflection; null when it cannot be read.
    public final String readSystemProperty(String key) {
        if (key == null) {
            return null;
        }
        String value = null;
        try {
            // The class, the method and the default value are all decrypted strings. The method is
            // invoked statically with the key and that default.
            Class<?> sysClass = Class.forName((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
            Method getMethod = sysClass.getMethod((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]), String.class, String.class);
            value = (String) getMethod.invoke(sysClass, key, (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
        } catch (Exception ignored) {
        }
        // Any reflection failure is swallowed and yields null.
        return value;
    }

    /**
     * Each call starts a new thread. The manufacturer is compared with equals, so each decrypted
     * string must match the upper-cased manufacturer exactly.
     */
    public final void runDetectionAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String unusedBrand = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]);
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        new VendorIdClient(context).queryId(getListener(ManufacturerChecker.this));
                        return;
                    }
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        new OaidServiceClient(context).queryIdentifier(getListener(ManufacturerChecker.this));
                        return;
                    }
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        new ServiceIdClient(context).requestId(getListener(ManufacturerChecker.this));
                        return;
                    }
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        new ServiceIdClient(context).requestId(getListener(ManufacturerChecker.this));
                        return;
                    }
                    
                    // These matches end the search without querying any client, so the thread
                    // delivers nothing.
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())
                            || ((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        return;
                    }
                    
                    // A matching property also ends the search silently, before the remaining
                    // names are tried.
                    if (matchesProperty()) return;
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) return;
                    
                    if (hasOtherProperty()) return;
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) return;
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        new AltIdClient(context).queryId(getListener(ManufacturerChecker.this));
                        return;
                    }
                    
                    if (((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]))
                            .equals(manufacturerUpper(ManufacturerChecker.this).toUpperCase())) {
                        // When no step matches, the thread ends without calling the listener.
                        new AltIdClient(context).queryId(getListener(ManufacturerChecker.this));
                    }
                } catch (Throwable ignored) {
                }
            }
        }).start();
    }

    public boolean matchesProperty() {
        String key = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]);
        String value = readSystemProperty(key);
        // A missing or empty property counts as no match.
        if (TextUtils.isEmpty(value)) return false;
        return value.equalsIgnoreCase((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
    }

    public boolean hasOtherProperty() {
        String key = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]);
        String value = readSystemProperty(key);
        if (TextUtils.isEmpty(value)) return false;
        // True only when the property is set and differs, ignoring case, from the decrypted value;
        // an empty property gives false.
        return !value.equalsIgnoreCase((String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[0]));
    }
}
