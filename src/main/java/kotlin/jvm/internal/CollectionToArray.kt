/*
 * Builds both forms of Collection.toArray, sizing the result by size() but filling it by
 * iteration, so a collection that changes meanwhile yields a shorter or longer array instead of an
 * exception.
 */
package kotlin.jvm.internal

import java.util.Arrays

@Suppress("UNCHECKED_CAST")
object CollectionToArray {
    /**
     * Shared zero-length result for empty collections.
     */
    @JvmField
    val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

    /**
     * Copies into a new array, tolerating a size that changes during iteration.
     */
    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        // Estimate size of array; be prepared to see more or fewer elements
        val size = collection.size
        // Every empty collection gets the same shared EMPTY instance.
        if (size == 0) return EMPTY

        val it = collection.iterator()
        // Covers a collection whose size was non-zero but that was emptied before iteration
        // started.
        if (!it.hasNext()) return EMPTY
        var r: Array<Any?> = arrayOfNulls(size)

        var i = 0
        while (true) {
            r[i++] = it.next()
            if (i >= r.size) {
                // We ran out of space in r.  Grab whatever else is left
                if (!it.hasNext()) return r
                // Grows by about 1.5x, e.g. i=10 gives cap 15. If this overflows to a value not
                // above i, cap falls back to MAX_VALUE - 2.
                var cap = ((i * 3 + 1) ushr 1)
                if (cap <= i) {
                    cap = Integer.MAX_VALUE - 2
                    // At the largest size an array can be, it cannot grow any further.
                    if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                }
                r = Arrays.copyOf(r, cap)
            } else {
                // Trim to the count actually read when iteration ends early.
                if (!it.hasNext()) return Arrays.copyOf(r, i)
            }
        }
    }

    /**
     * The typed form returns an array with the runtime element type of the caller's array.
     */
    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        var r = array
        val size = collection.size
        if (size == 0) {
            // A null in slot 0 marks the end when the caller's array is reused.
            if (r.size > 0) r[0] = null
            return r
        }
        val it = collection.iterator()
        // Covers a collection that was emptied between size() and iterator().
        if (!it.hasNext()) {
            if (r.size > 0) r[0] = null
            return r
        }

        // Estimate size of array; be prepared to see more or fewer elements
        var r1: Array<Any?> = if (size <= r.size) {
            r
        } else {
            // When the caller's array is too small, a new one is made with the same runtime
            // component type, so a String[] caller gets a String[] back.
            java.lang.reflect.Array.newInstance(r.javaClass.componentType, size) as Array<Any?>
        }

        var i = 0
        while (true) {
            r1[i++] = it.next()
            if (i >= r1.size) {
                // We ran out of space in r1.  Grab whatever else is left
                if (!it.hasNext()) return r1
                // Grows by the same 1.5x as the untyped form.
                var cap = ((i * 3 + 1) ushr 1)
                if (cap <= i) {
                    cap = Integer.MAX_VALUE - 2
                    if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                }
                r1 = Arrays.copyOf(r1, cap)
            } else {
                if (!it.hasNext()) {
                    // The caller's array is returned untrimmed, with a null right after the last
                    // element.
                    if (r1 === r) {
                        r[i] = null
                        return r
                    }
                    // A new or grown array is trimmed to the number of elements actually read.
                    return Arrays.copyOf(r1, i)
                }
            }
        }
    }
}
