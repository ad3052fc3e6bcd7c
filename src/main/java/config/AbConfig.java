package config;

/**
 * A tracking instance's AbConfig part, as app.tracking.AppLogApi hands it in and out.
 */
public interface AbConfig {
}
