/*
 * A logger with five levels, each taking a message and a throwable to record with it.
 */
package s4;

public interface Logger {
    void verbose(String message, Throwable t);

    void debug(String message, Throwable t);

    void info(String message, Throwable t);

    void warn(String message, Throwable t);

    void error(String message, Throwable t);
}
