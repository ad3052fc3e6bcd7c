package config;

/**
 * A tracking instance's EventCache part, as app.tracking.AppLogApi hands it in and out.
 */
public interface EventCache {
}
