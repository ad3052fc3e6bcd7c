package ms.bz.bd.device;

/**
 * Implements every logging level of s4.Logger by discarding the message and the throwable.
 */
public class NoOpLogger implements s4.Logger {
    @Override
    public void verbose(String message, Throwable t) {

    }

    @Override
    public void debug(String message, Throwable t) {

    }

    @Override
    public void info(String message, Throwable t) {

    }

    @Override
    public void warn(String message, Throwable t) {

    }

    @Override
    public void error(String message, Throwable t) {

    }
}
