package ms.bz.bd.device;

public class NoOpLogger implements s4.Logger {
    @Override
    public void verbose(String s, Throwable t) {

    }

    @Override
    public void debug(String s, Throwable t) {

    }

    @Override
    public void info(String s, Throwable t) {

    }

    @Override
    public void warn(String s, Throwable t) {

    }

    @Override
    public void error(String s, Throwable t) {

    }
}
