package kotlin.jvm.internal

import kotlin.Function as TypedFunction

internal interface h_2<out R> : TypedFunction<R> {
    /**
     * Number of parameters this function accepts.
     */
    val arity: Int
}
