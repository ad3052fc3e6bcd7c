package internal;

/**
 * A tracking instance's PrivacyConfig part, as app.tracking.AppLogApi hands it in and out.
 */
public interface PrivacyConfig {
}
