/*
 * Exposes registered storages to console commands shaped storage.<type>.<action>, where the action
 * is get, set, delete or list. handle picks the storage by the type segment, and dispatch routes
 * the action to a helper that parses the space-separated argument and calls the storage. Results
 * and errors go only to the log.
 */
package com.calletro.debugging

import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger

class StorageCommandHandler : ConsoleCommands.ICommandHandler {

    override fun commands(): Set<String> {
        // Built from the registry on each call, so a storage registered later is included; for
        // example, one type x yields storage.x.set, storage.x.get, storage.x.delete and
        // storage.x.list.
        return Storages.getStorages().keys.flatMap { type ->
            listOf("set", "get", "delete", "list").map { action ->
                "storage.$type.$action"
            }
        }.toSet()
    }

    override fun handle(command: String, argument: String?) {
        // The first segment is not checked, and anything after the action is ignored; for example,
        // storage.x.get gives type x and action get.
        val parts = command.split(".", limit = 4)
        if (parts.size < 3) {
            APLogger.error(TAG, "Wrong format")
            return
        }
        val storage = Storages.getStorages()[parts[1]] ?: run {
            APLogger.error(TAG, "Storage type ${parts[1]} is not registered")
            return
        }
        dispatch(storage, parts[2], argument)
    }

    private fun parseArgs(
        argument: String?,
        requiredParamsCount: Int,
        failMessage: String
    ): List<String>? {
        if (argument.isNullOrEmpty()) {
            APLogger.error(TAG, failMessage)
            return null
        }

        // Tokens are split on single spaces with empty ones dropped, so "set k hello world" stores
        // hello under k in namespace world; a value cannot hold spaces.
        val args = argument.split(" ").map { it.trim() }.filter { it.isNotEmpty() }
        return if (args.size < requiredParamsCount) {
            APLogger.error(TAG, failMessage)
            null
        } else
            args
    }

    private fun deleteValue(storage: IStorage, args: String?) {
        parseArgs(args, 1, "Missing arguments for delete. Format is key [namespace]")?.let {
            val key = it[0]
            // Without a namespace token, "calletro.v2" is used.
            val ns = it.getOrNull(1) ?: "calletro.v2"
            storage.remove(key, ns)
            APLogger.info(TAG, "deleted $args")
        }
    }

    private fun getValue(storage: IStorage, args: String?) {
        parseArgs(args, 1, "Missing arguments for get. Format is key [namespace]")?.let {
            val key = it[0]
            val ns = it.getOrNull(1) ?: "calletro.v2"
            APLogger.info(TAG, "$args: ${storage.get(key, ns)}")
        }
    }

    private fun listNamespaces(storage: IStorage) {
        APLogger.getLogger().info(TAG, "Storage content", storage.namespaces.associateWith {
            // The !! asserts that every namespace name is non-null; the whole map is logged as one
            // entry.
            storage.getNamespace(it!!)
        })
    }

    private fun dispatch(storage: IStorage, action: String, args: String?) {
        when (action) {
            "get" -> getValue(storage, args)
            "set" -> setValue(storage, args)
            "list" -> listNamespaces(storage)
            "delete" -> deleteValue(storage, args)
            else -> APLogger.error(TAG, "Unsupported storage action $action")
        }
    }

    private fun setValue(storage: IStorage, args: String?) {
        // For example, "k v" stores v under k in "calletro.v2".
        parseArgs(args, 2, "Missing arguments for set. Format is key value [namespace]")?.let {
            val key = it[0]
            val value = it[1]
            val ns = it.getOrNull(2) ?: "calletro.v2"
            storage.set(key, value, ns)
        }
    }

    companion object {
        private const val TAG: String = "StorageCmdHandler"
    }
}
