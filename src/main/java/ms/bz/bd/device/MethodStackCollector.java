/*
 * Turns the throwable held by CallTracer into a list of reflective Method objects for the frames
 * just above the top one. The route, args, name and value arguments are ignored.
 */
package ms.bz.bd.device;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

// Collects the declared methods named by stack frames 1 to 3 of the traced throwable.
final class MethodStackCollector extends CommandDispatcher.BaseHandler {
  @Override
  public Object handle(int route, long args, String name, Object value) throws Throwable {
    Throwable throwable = CallTracer.getInstance().getThrowable();
    // Without a throwable, or with fewer than four frames, there is nothing to collect, and null
    // is returned.
    if (throwable == null) {
      return null;
    } else if (throwable.getStackTrace().length < 4) {
      return null;
    } else {
      ArrayList<Method> methods = new ArrayList<>();
      for (int depth = 1; depth < 4; depth++) {
        // Frames with a null or empty class name are skipped rather than failing.
        if (!(throwable.getStackTrace()[depth] == null || TextUtils.isEmpty(throwable.getStackTrace()[depth].getClassName()))) {
          // An unknown class throws here, and the exception propagates out of handle.
          Class<?> cls = Class.forName(throwable.getStackTrace()[depth].getClassName());
          String methodName = throwable.getStackTrace()[depth].getMethodName();
          ArrayList<Method> matches = new ArrayList<>();
          if (!TextUtils.isEmpty(methodName)) {
            // Every declared overload with the frame's name is added; e.g. two methods named run
            // on one class both appear, and a repeated frame adds them again.
            for (Method method : cls.getDeclaredMethods()) {
              if (method != null && method.getName().equals(methodName)) {
                matches.add(method);
              }
            }
          }
          methods.addAll(matches);
        }
      }
      return methods;
    }
  }

  public MethodStackCollector() {}
}
