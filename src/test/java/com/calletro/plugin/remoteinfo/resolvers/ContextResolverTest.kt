/*
 * Checks ContextResolver.resolveMapping for the ctx source. It returns built-in values such as
 * platform, and stored values under a dotted key whose first segment is the namespace. Session
 * values take precedence over stored ones, and caller-supplied resolvers override the built-in
 * ones. Unknown sources and missing keys give null.
 */
package com.calletro.plugin.remoteinfo.resolvers

import com.calletro.console.startSdk
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import mapping.Mapping
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContextResolverTest {

    @Before
    fun start() {
        startSdk()
    }

    @Test
    fun ctxResolvesSessionAndStoredValues() {
        LocalStorage.set("profile.id", "42", "user")
        assertEquals("android", ContextResolver.resolveMapping(Mapping("platform", "ctx")))
        // user.profile.id resolves namespace user and key profile.id, the pair set above.
        assertEquals("42", ContextResolver.resolveMapping(Mapping("user.profile.id", "ctx")))
    }

    @Test
    fun sessionValueHidesStoredValue() {
        LocalStorage.set("theme", "stored")
        SessionStorage.set("theme", "session")
        // The session value wins over LocalStorage for the same key.
        assertEquals("session", ContextResolver.resolveMapping(Mapping("theme", "ctx")))
    }

    @Test
    fun additionalResolversWin() {
        // A resolver supplied under the same source name ctx replaces the built-in one for this
        // call only.
        val extra = mapOf("ctx" to ContextResolver.IResolver { property, _ -> "extra:$property" })
        assertEquals("extra:platform", ContextResolver.resolveMapping(Mapping("platform", "ctx"), extra))
    }

    @Test
    fun unknownSourceAndMissingValueGiveNull() {
        assertNull(ContextResolver.resolveMapping(Mapping("platform", "env")))
        // A missing key under a known source also yields null.
        assertNull(ContextResolver.resolveMapping(Mapping("missing", "ctx"), logErrors = false))
    }
}
