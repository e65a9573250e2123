/*
 * Maps a namespaced key store onto one flat SharedPreferences file by joining namespace and key
 * with a slash.
 */
package com.calletro.storage

import android.content.Context
import com.calletro.storage.api.IStorage

/**
 * Storage persisted in the app's private SharedPreferences file [fileName]; each value is kept
 * under "namespace/key".
 */
open class SharedPreferencesRepository(context: Context, fileName: String = "calletro_storage") : IStorage {

    private val preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    override fun get(key: String, namespace: String): String? = preferences.getString("$namespace/$key", null)

    override fun set(key: String, value: String, namespace: String) {
        // apply() makes the value visible in memory at once and writes it to disk in the
        // background.
        preferences.edit().putString("$namespace/$key", value).apply()
    }

    override fun remove(key: String, namespace: String) {
        preferences.edit().remove("$namespace/$key").apply()
    }

    /**
     * The namespace is the text before the first slash; for example, "calletro.v2/token" gives
     * "calletro.v2", and a key with no slash counts as its own namespace.
     */
    override val namespaces: Set<String?>
        get() = preferences.all.keys.map { it.substringBefore("/") }.toSet()

    /**
     * The prefix ends with a slash, so namespace "a" does not match "ab/x". A value of another
     * preference type is returned through toString.
     */
    override fun getNamespace(namespace: String): Map<String, String> =
        preferences.all.filterKeys { it.startsWith("$namespace/") }
            .map { (key, value) -> key.removePrefix("$namespace/") to value.toString() }.toMap()
}
