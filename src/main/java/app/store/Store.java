/*
 * Declares three operations on StoredValue entries keyed by String: put, remove and a contains
 * check.
 */
package app.store;

import values.StoredValue;

public interface Store {

    void put(String key, StoredValue value);

    void remove(String key);

    boolean contains(String key);
}
