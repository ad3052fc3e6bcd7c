package store;

/**
 * A tracking instance's EventStore part, as app.tracking.AppLogApi hands it in and out.
 */
public interface EventStore {
}
