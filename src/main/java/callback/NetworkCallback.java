package callback;

/**
 * A tracking instance's NetworkCallback part, as app.tracking.AppLogApi hands it in and out.
 */
public interface NetworkCallback {
}
