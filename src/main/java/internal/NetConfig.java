package internal;

/**
 * A tracking instance's NetConfig part, as app.tracking.AppLogApi hands it in and out.
 */
public interface NetConfig {
}
