/*
 * Resolves a Mapping (a source plus a property) to a string by picking a resolver by the mapping's
 * source name. Caller-supplied resolvers are checked first, then the built-in table. The built-in
 * table's only source, "ctx", reads the property as a storage path, trying session storage before
 * local storage. Anything that can't be resolved yields null.
 */
package com.calletro.plugin.remoteinfo.resolvers

import mapping.Mapping
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger

object ContextResolver {

  private const val TAG = "ContextResolver"

  private const val DEFAULT_NAMESPACE = "calletro.v2"

  fun interface IResolver {
    fun resolve(property: String, logErrors: Boolean): String?
  }

  private val resolvers = mapOf<String, IResolver>(
    "ctx" to IResolver { property, logErrors -> resolveProperty(property, logErrors) }
  )

  private fun resolveProperty(path: String, logErrors: Boolean) : String? {
    return resolveStorage(path, logErrors)
  }

  fun resolveMapping(mapping: Mapping, additionalResolvers: Map<String, IResolver>? = null, logErrors: Boolean = true): String? {
    // If a caller-supplied resolver uses the same source name as a built-in one, the caller's
    // resolver overrides it, including "ctx".
    val resolver = additionalResolvers?.get(mapping.source) ?: resolvers[mapping.source]
    if (resolver != null) {
      return resolver.resolve(mapping.property, logErrors)
    }
    // An unknown source is logged even when logErrors is false.
    APLogger.error(TAG, "Unknown mapping source: ${mapping.source}")
    return null
  }

  // The part before the first "." is the storage namespace, the rest is the key
  private fun resolveStorage(path: String, logErrors: Boolean): String? {
    // For example, "user.id" splits into namespace "user" and key "id". "a.b.c" splits into "a"
    // and "b.c". "token" has no namespace, so its key is "token".
    val (namespace, key) = path.indexOf(".").let { idx ->
      if (idx == -1) {
        null to path
      }
      else {
        path.substring(0, idx) to path.substring(idx + 1)
      }
    }
    // When both stores hold the key, the session value wins. A path without a namespace falls back
    // to DEFAULT_NAMESPACE.
    SessionStorage.get(key, namespace ?: DEFAULT_NAMESPACE)?.let { return it }
    LocalStorage.get(key, namespace ?: DEFAULT_NAMESPACE)?.let { return it }

    if (logErrors) {
      APLogger.error(TAG, "Failed to resolve storage parameter $path")
    }
    return null
  }
}
