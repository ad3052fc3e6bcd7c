package sender;

/**
 * A tracking instance's SendCallback part, as app.tracking.AppLogApi hands it in and out.
 */
public interface SendCallback {
}
