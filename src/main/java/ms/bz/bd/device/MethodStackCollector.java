package ms.bz.bd.device;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

// Collects the declared methods named by stack frames 1 to 3 of the traced throwable.
final class MethodStackCollector extends CommandDispatcher.BaseHandler {
  @Override
  public Object handle(int i, long j, String str, Object obj) throws Throwable {
    Throwable throwable = CallTracer.getInstance().getThrowable();
    if (throwable == null) {
      return null;
    } else if (throwable.getStackTrace().length < 4) {
      return null;
    } else {
      ArrayList methods = new ArrayList<>();
      for (int depth = 1; depth < 4; depth++) {
        if (!(throwable.getStackTrace()[depth] == null || TextUtils.isEmpty(throwable.getStackTrace()[depth].getClassName()))) {
          Class<?> cls = Class.forName(throwable.getStackTrace()[depth].getClassName());
          CallTracer tracer = CallTracer.getInstance();
          String methodName = throwable.getStackTrace()[depth].getMethodName();
          Objects.requireNonNull(tracer);
          ArrayList matches = new ArrayList();
          if (!TextUtils.isEmpty(methodName)) {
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
