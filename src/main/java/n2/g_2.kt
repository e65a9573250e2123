package n2

/**
 * A reference-counted holder: b() takes a reference, a() drops one, and c() runs when the last
 * one is dropped.
 */
open class g_2 {

    private var references = 0

    @Synchronized
    fun b() {
        references++
    }

    fun a() {
        val last = synchronized(this) { --references == 0 }
        if (last) c()
    }

    open fun c() {}
}
