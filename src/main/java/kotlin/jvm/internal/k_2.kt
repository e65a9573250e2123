package kotlin.jvm.internal

internal class k_2(val jClass: Class<*>, val moduleName: String) : c_2 {
    override fun a(): Class<*> = jClass

    /**
     * Equality and hash use only the class, so moduleName never affects them.
     */
    override fun equals(other: Any?): Boolean = other is k_2 && a() == other.a()
    override fun hashCode(): Int = a().hashCode()

    override fun toString(): String = a().toString() + " (Kotlin reflection is not available)"
}
