/*
 * Keeps namespaced string values in one in-memory map and locks every access on that map. Reads
 * hand back copies, so callers never hold the live inner maps. init wipes everything and then
 * writes the platform value into the default namespace, so the values do not survive a process
 * restart.
 */
package com.calletro.session

import android.content.Context
import com.calletro.storage.api.IStorage

/**
 * Storage that lives in memory for the app session.
 */
object SessionStorage : IStorage {

    private val values = mutableMapOf<String, MutableMap<String, String>>()

    /**
     * Starts a new session with the values every session has.
     */
    @JvmStatic
    fun init(context: Context) {
        // Clearing first means a second init leaves only the platform key.
        synchronized(values) {
            values.clear()
        }
        set("platform", "android")
    }

    override fun get(key: String, namespace: String): String? = synchronized(values) { values[namespace]?.get(key) }

    override fun set(key: String, value: String, namespace: String) {
        // getOrPut creates a namespace on its first write.
        synchronized(values) { values.getOrPut(namespace) { mutableMapOf() }[key] = value }
    }

    override fun remove(key: String, namespace: String) {
        // A namespace emptied this way stays listed in namespaces.
        synchronized(values) { values[namespace]?.remove(key) }
    }

    override val namespaces: Set<String?>
        get() = synchronized(values) { values.keys.toSet() }

    /**
     * A namespace that was never written gives an empty map, not null.
     */
    override fun getNamespace(namespace: String): Map<String, String> =
        synchronized(values) { values[namespace]?.toMap() ?: emptyMap() }
}
