package network;

/**
 * A tracking instance's NetClient part, as app.tracking.AppLogApi hands it in and out.
 */
public interface NetClient {
}
