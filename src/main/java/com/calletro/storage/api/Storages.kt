/*
 * Builds the name-to-storage map on each call; building it reads LocalStorage.secure, so
 * LocalStorage.init must run first.
 */
package com.calletro.storage.api

import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage

object Storages {

    /**
     * Every storage by its type name, as the console commands name them.
     */
    @JvmStatic
    fun getStorages(): Map<String, IStorage> = mapOf(
        "local" to LocalStorage,
        "secure" to LocalStorage.secure,
        "session" to SessionStorage
    )
}
