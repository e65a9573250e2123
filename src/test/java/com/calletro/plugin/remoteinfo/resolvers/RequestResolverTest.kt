/*
 * Checks RequestResolver.buildRequest, which turns a URL template and an optional RequestSpec into
 * a Request without sending it. {{key}} placeholders are filled with percent-encoded context
 * values. Each ParameterSpec resolves its key and places the value in the query, a header, a
 * bearer Authorization header, the body, or a Base64 JSON ctx query parameter. start seeds stored
 * values, with user.id holding a space and a slash so that encoding shows.
 */
package com.calletro.plugin.remoteinfo.resolvers

import android.net.Uri
import android.util.Base64
import com.calletro.console.startSdk
import com.calletro.plugin.remoteinfo.resolvers.RequestResolver.Request
import com.calletro.plugin.remoteinfo.resolvers.model.KeyType
import com.calletro.plugin.remoteinfo.resolvers.model.MIMEType
import com.calletro.plugin.remoteinfo.resolvers.model.Method
import com.calletro.storage.LocalStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import requestspec.RequestSpec
import requestspec.RequestSpec.ParameterSpec

@RunWith(RobolectricTestRunner::class)
class RequestResolverTest {

    @Before
    fun start() {
        startSdk()
        // Namespace user and key id, looked up later as user.id.
        LocalStorage.set("id", "a b/c", "user")
        LocalStorage.set("token", "t0k")
    }

    @Test
    fun buildsRequestFromSpec() {
        val spec = RequestSpec(Method.post, MIMEType.ApplicationJSON, listOf(
            ParameterSpec("platform", KeyType.query, name = "p"),
            ParameterSpec("token", KeyType.header, alias = "X-Token"),
            ParameterSpec("user.id", KeyType.body, name = "user"),
            ParameterSpec("token", KeyType.bearerHeader)
        ))
        // The placeholder value a b/c is encoded as a%20b%2Fc, and the query parameter p=android
        // is appended after the path.
        val request = RequestResolver.buildRequest("https://example.org/users/{{user.id}}", spec)!!
        assertEquals(Method.post, request.method)
        assertEquals("https://example.org/users/a%20b%2Fc?p=android", request.url)
        // The header parameter is sent under its alias X-Token, bearerHeader adds Authorization
        // with a Bearer prefix, and Content-Type comes from the spec's MIME type.
        assertEquals(mapOf("Content-Type" to "application/json", "X-Token" to "t0k", "Authorization" to "Bearer t0k"),
            request.headers)
        // Body values keep their raw form, and name sets the field name.
        assertEquals(mapOf("user" to "a b/c"), request.body)
    }

    @Test
    fun missingPlaceholderOrEmptyUrlGiveNull() {
        // One unresolved placeholder makes the whole result null, as does an empty URL.
        assertNull(RequestResolver.buildRequest("https://example.org/{{platform}}/{{missing}}", null))
        assertNull(RequestResolver.buildRequest("", null))
    }

    @Test
    fun placeholderFromAdditionalResolver() {
        val extra = mapOf("env" to ContextResolver.IResolver { property, _ -> "$property-1" })
        // {{env/build}} names source env and property build, and the extra resolver answers
        // build-1.
        val request = RequestResolver.buildRequest("https://example.org/{{env/build}}", null, extra)!!
        // With no spec the request is a GET with no headers or body.
        assertEquals(Request(Method.get, "https://example.org/build-1"), request)
    }

    @Test
    fun ctxParametersGoBase64JsonIntoCtxQuery() {
        val spec = RequestSpec(parameters = listOf(
            ParameterSpec("platform", KeyType.ctx),
            ParameterSpec("user.id", KeyType.ctx, name = "uid")
        ))
        val url = Uri.parse(RequestResolver.buildRequest("https://example.org/feed", spec)!!.url)
        // ctx parameters are gathered into one JSON object and Base64-encoded into the ctx query
        // parameter. name, when given, replaces the key as the JSON field.
        val ctx = JSONObject(String(Base64.decode(url.getQueryParameter("ctx"), Base64.DEFAULT)))
        assertEquals("android", ctx.getString("platform"))
        assertEquals("a b/c", ctx.getString("uid"))
    }

    @Test
    fun unresolvedParametersAreDropped() {
        val spec = RequestSpec(parameters = listOf(
            ParameterSpec("missing", KeyType.header),
            ParameterSpec("user.missing", KeyType.body, required = true)
        ))
        // Parameters that do not resolve are left out, even one marked required, and the request
        // is still built.
        assertEquals(Request(Method.get, "https://example.org/feed"),
            RequestResolver.buildRequest("https://example.org/feed", spec))
    }
}
