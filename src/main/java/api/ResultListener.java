package api;

/**
 * The install's listener, as the session state keeps it.
 */
public interface ResultListener {
}
