/*
 * Loads a class whose name comes from StringDecryptor, creates it with its no-arg constructor, and
 * looks up a public method on it that takes a Context. readId invokes that method and returns its
 * String result. Any failure along the way leaves the fields null, and readId then returns null.
 */
package ms.bz.bd.device;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveIdProvider {
    public final Context context;
    public Class<?> clz;
    public Object instance;
    public Method getIdMethod;

    public ReflectiveIdProvider(Context context) {
        this.context = context;
        try {
            String className = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            clz = Class.forName(className);
            // If loading or instantiation throws, instance stays null and readId skips the call.
            instance = clz.newInstance();
        } catch (Exception ignored) {
        }
        try {
            String methodName = (String) StringDecryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            // When the class did not load, clz is null and this throws; the catch then leaves
            // getIdMethod null.
            getIdMethod = clz.getMethod(methodName, Context.class);
        } catch (Exception ignored) {

        }
    }

    public String readId() {
        String id = null;
        Context context = this.context;
        Method idMethod = getIdMethod;
        Object target = instance;
        if (target != null && idMethod != null) {
            try {
                // A result that is not a String throws ClassCastException, which the catch turns
                // into a null id.
                id = (String) idMethod.invoke(target, context);
            } catch (Exception ignored) {
            }
        }
        return id;
    }
}
