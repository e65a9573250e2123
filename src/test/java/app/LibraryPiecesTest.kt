/*
 * Plain unit tests of small library pieces: key import with an access token, reference-counted
 * sharing of an observable, and the Kotlin runtime's array iterator, collection-to-array copy and
 * package reference equality.
 */
package app

import app.crypto.SecretKeyHolder
import app.rx.SharedObservable
import com.google.crypto.tink.InsecureSecretKeyAccess
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.internal.ArrayIterator
import kotlin.jvm.internal.CollectionToArray
import kotlin.jvm.internal.PackageReference
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class LibraryPiecesTest {

    @Test
    fun secretKeyHolderNeedsAnAccessToken() {
        // A 16-byte key imports with size 16 when the token is given.
        assertEquals(16, SecretKeyHolder.fromBytes(ByteArray(16), InsecureSecretKeyAccess.get()).size)
        // Without the access token, the import fails with a NullPointerException.
        assertThrows(NullPointerException::class.java) { SecretKeyHolder.fromBytes(ByteArray(16), null) }
    }

    /** A source that counts how often it is connected. */
    private class Counted : SharedObservable<Int>() {
        val subject = PublishSubject.create<Int>()
        var connections = 0
        override fun subscribeActual(observer: Observer<in Int>) = subject.subscribe(observer)
        /**
         * Counts connections and hands back a disposable that does nothing, so the test can see
         * how often refCount connects.
         */
        override fun connect(consumer: Consumer<in Disposable>) {
            connections++
            consumer.accept(Disposables.empty())
        }
    }

    @Test
    fun refCountSharesOneConnection() {
        val source = Counted()
        val shared = source.refCount()
        val first = shared.test()
        // Both subscribe before the value is sent, so each receives it, and the second shares the
        // first one's connection.
        val second = shared.test()
        source.subject.onNext(1)

        assertEquals(1, source.connections)
        first.assertValues(1)
        second.assertValues(1)
    }

    @Test
    fun arrayIteratorStopsAtTheEnd() {
        val iterator = ArrayIterator(arrayOf("a"))
        assertEquals("a", iterator.next())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        // The failed call leaves the index at 1.
        assertEquals(1, iterator.index)
    }

    @Test
    fun collectionToArray() {
        assertArrayEquals(arrayOf<Any?>("a", "b"), CollectionToArray.toArray(listOf("a", "b")))
        val target = arrayOfNulls<Any?>(3).apply { fill("x") }
        // A larger target gets the element, then null right after it, and keeps x in the slot
        // beyond.
        assertArrayEquals(arrayOf<Any?>("a", null, "x"), CollectionToArray.toArray(listOf("a"), target))
        // A target that is too small is not used; a new array of the collection's size comes back.
        assertEquals(2, CollectionToArray.toArray(listOf("a", "b"), arrayOfNulls(1)).size)
    }

    @Test
    fun classReferencesEqualByClass() {
        // The module names differ, yet the references are equal.
        assertEquals(PackageReference(String::class.java, "a"), PackageReference(String::class.java, "b"))
        assertNotEquals(PackageReference(String::class.java, "a"), PackageReference(Int::class.java, "a"))
    }
}
