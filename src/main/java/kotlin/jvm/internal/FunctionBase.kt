/*
 * A Kotlin function type whose instances also report their parameter count.
 */
package kotlin.jvm.internal

internal interface FunctionBase<out R> : Function<R> {
    /**
     * Number of parameters this function accepts.
     */
    val arity: Int
}
