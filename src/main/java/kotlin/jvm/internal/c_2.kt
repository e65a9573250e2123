package kotlin.jvm.internal

/**
 * A declaration container that stands for a Java class.
 */
internal interface c_2 {
    fun a(): Class<*>
}
