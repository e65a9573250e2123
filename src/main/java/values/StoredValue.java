package values;

/**
 * A value that an app.store.Store keeps under a key.
 */
public interface StoredValue {
}
