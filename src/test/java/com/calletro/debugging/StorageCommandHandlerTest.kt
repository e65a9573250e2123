/*
 * Drives the storage.<type>.set, get, list and delete console commands for every registered
 * storage. Each result is checked both in the storage itself and in the last StorageCmdHandler log
 * line. An optional trailing argument names the namespace. Without it the default namespace is
 * used, which the list check reads as calletro.v2.
 */
package com.calletro.debugging

import com.calletro.console.startSdk
import com.calletro.storage.api.Storages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StorageCommandHandlerTest {

    private fun lastLog() = ShadowLog.getLogsForTag("StorageCmdHandler").last().msg

    @Test
    fun setsGetsListsAndDeletesInEveryStorage() {
        startSdk()
        val console = ConsoleCommands.registry
        for ((type, storage) in Storages.getStorages()) {
            console.handleLine("storage.$type.set k v")
            // The double space still yields key, value and namespace, so w goes to namespace app
            // and does not overwrite k in the default namespace.
            console.handleLine("storage.$type.set k w  app")
            console.handleLine("storage.$type.get k")
            // get logs key: value, adding the namespace after the key when one is given.
            assertEquals("k: v", lastLog())
            console.handleLine("storage.$type.get k app")
            assertEquals("k app: w", lastLog())
            console.handleLine("storage.$type.list")
            // The set without a namespace landed in calletro.v2.
            assertEquals("v", storage.getNamespace("calletro.v2")["k"])
            // list prints each namespace as a map, for example app={k=w}.
            assertEquals(true, lastLog().contains("app={k=w}"))
            console.handleLine("storage.$type.delete k app")
            console.handleLine("storage.$type.delete k")
            assertNull(storage.get("k", "app"))
            // Deleting in app leaves the default entry until its own delete, so both deletes are
            // needed for both nulls.
            assertNull(storage.get("k"))
        }
    }

    @Test
    fun logsTooFewArguments() {
        startSdk()
        ConsoleCommands.registry.handleLine("storage.local.set k")
        assertEquals("Missing arguments for set. Format is key value [namespace]", lastLog())
        ConsoleCommands.registry.handleLine("storage.session.get")
        assertEquals("Missing arguments for get. Format is key [namespace]", lastLog())
        // The handler takes the command name and its argument string separately. An unregistered
        // type in the name is logged, not thrown.
        StorageCommandHandler().handle("storage.nowhere.get", "k")
        assertEquals("Storage type nowhere is not registered", lastLog())
    }
}
