package internal;

/**
 * A tracking instance's NetworkListener part, as app.tracking.AppLogApi hands it in and out.
 */
public interface NetworkListener {
}
