/*
 * Stands for a package through its JVM class and module name when full reflection is absent:
 * asking for its members throws, and it compares and prints by its class alone.
 */
package kotlin.jvm.internal

import kotlin.reflect.KCallable

internal class PackageReference(override val jClass: Class<*>, val moduleName: String) : ClassBasedDeclarationContainer {
    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    /**
     * Equality and hash use only the class, so moduleName never affects them.
     */
    override fun equals(other: Any?): Boolean = other is PackageReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
