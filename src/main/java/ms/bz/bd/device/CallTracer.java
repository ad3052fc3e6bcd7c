package ms.bz.bd.device;

/**
 * Keeps the throwable of the call being traced, for the method and stack route handlers.
 */
public final class CallTracer {
    private static final CallTracer INSTANCE = new CallTracer();

    private volatile Throwable throwable;

    private CallTracer() {
    }

    public static CallTracer getInstance() {
        return INSTANCE;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
