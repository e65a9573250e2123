package kotlin.jvm.internal

import core.TypedFunction

internal interface h_2<out R> : TypedFunction<R> {
    /**
     * Number of parameters this function accepts.
     */
    val arity: Int
}
