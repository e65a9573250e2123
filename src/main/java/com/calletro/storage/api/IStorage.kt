/*
 * Every store holds strings by namespace and key, and the calls that leave out a namespace use
 * DEFAULT_NAMESPACE.
 */
package com.calletro.storage.api

/**
 * Key-value storage in namespaces.
 */
interface IStorage {

    fun get(key: String, namespace: String = DEFAULT_NAMESPACE): String?

    fun set(key: String, value: String, namespace: String = DEFAULT_NAMESPACE)

    fun remove(key: String, namespace: String = DEFAULT_NAMESPACE)

    val namespaces: Set<String?>

    /**
     * Has no default, so the caller must always name the namespace.
     */
    fun getNamespace(namespace: String): Map<String, String>

    companion object {
        const val DEFAULT_NAMESPACE = "calletro.v2"
    }
}
