package app.tracking;

/**
 * A tracking instance's EventFilter part, as app.tracking.AppLogApi hands it in and out.
 */
public interface EventFilter {
}
