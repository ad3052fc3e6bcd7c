package internal;

/**
 * A tracking instance's SessionManager part, as app.tracking.AppLogApi hands it in and out.
 */
public interface SessionManager {
}
