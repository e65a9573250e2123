/*
 * Passes every IStorage call to the plain repository given to init, and exposes the secure
 * repository separately as secure.
 */
package com.calletro.storage

import com.calletro.storage.api.IStorage

/**
 * The SDK's persistent storage; [secure] holds the values kept apart from the others.
 */
object LocalStorage : IStorage {

    /**
     * lateinit, so any storage call before init throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: IStorage

    /**
     * Also unset until init; Storages.getStorages() reads it, so that call needs init too.
     */
    lateinit var secure: IStorage
        private set

    @JvmStatic
    fun init(repository: SharedPreferencesRepository, secureRepository: SecureSharedPreferencesRepository) {
        this.repository = repository
        this.secure = secureRepository
    }

    override fun get(key: String, namespace: String): String? = repository.get(key, namespace)

    override fun set(key: String, value: String, namespace: String) = repository.set(key, value, namespace)

    override fun remove(key: String, namespace: String) = repository.remove(key, namespace)

    override val namespaces: Set<String?>
        get() = repository.namespaces

    override fun getNamespace(namespace: String): Map<String, String> = repository.getNamespace(namespace)
}
