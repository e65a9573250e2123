/*
 * Sends RequestResolver.Request objects to a local echo server and checks readString, which
 * performs the request and returns the response body. Because the echo reflects method, headers
 * and body, each expected string shows exactly what the request put on the wire. One server is
 * created per test instance, given its handler and started in start, and stopped in stop.
 */
package com.calletro.plugin.remoteinfo.resolvers

import com.calletro.console.startSdk
import com.calletro.plugin.remoteinfo.resolvers.RequestResolver.Request
import com.calletro.plugin.remoteinfo.resolvers.model.KeyType
import com.calletro.plugin.remoteinfo.resolvers.model.MIMEType
import com.calletro.plugin.remoteinfo.resolvers.model.Method
import com.calletro.util.exception.APException.APConnectionException
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import requestspec.RequestSpec
import requestspec.RequestSpec.ParameterSpec
import java.net.InetSocketAddress

/**
 * A local server that answers with the request it got: "METHOD Content-Type X-Token body",
 * or with status 500 on /fail.
 */
@RunWith(RobolectricTestRunner::class)
class RequestReaderTest {

    /**
     * Port 0 lets the system choose a free port, which base then reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        // The handler is registered at the root, so every path reaches it.
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val echo = with(exchange) {
                "$requestMethod ${requestHeaders.getFirst("Content-Type")} ${requestHeaders.getFirst("X-Token")} $body"
            }.toByteArray()
            // The content length is the echo's byte count, so the client reads the whole body.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/fail") 500 else 200, echo.size.toLong())
            exchange.responseBody.use { it.write(echo) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
    }

    @Test
    fun readsBuiltGetRequest() {
        startSdk()
        val spec = RequestSpec(parameters = listOf(ParameterSpec("platform", KeyType.header, name = "X-Token")))
        // The header parameter resolves platform to android and sends it as X-Token. A GET sends
        // no Content-Type and no body, hence null and the trailing space.
        assertEquals("GET null android ", RequestResolver.buildRequest("$base/info", spec)!!.readString())
    }

    @Test
    fun postsJsonBody() {
        val request = Request(Method.post, "$base/info", mapOf("Content-Type" to "application/json"),
            MIMEType.ApplicationJSON, mapOf("a" to "1"))
        // A JSON body map is serialised as a JSON object and sent with the given Content-Type.
        assertEquals("POST application/json null {\"a\":\"1\"}", request.readString())
    }

    @Test
    fun postsFormBody() {
        val request = Request(Method.post, "$base/info", body = mapOf("a" to "1", "b" to "x y&z"))
        // Without a MIME type the body is form-encoded: the space becomes + and & becomes %26.
        assertEquals("POST application/x-www-form-urlencoded null a=1&b=x+y%26z", request.readString())
    }

    @Test(expected = APConnectionException::class)
    fun errorStatusThrows() {
        // A 500 status surfaces as APConnectionException instead of returning the body.
        Request(Method.get, "$base/fail").readString()
    }

    @Test(expected = APConnectionException::class)
    fun refusedConnectionThrows() {
        // Stopping the server first makes the connection fail.
        server.stop(0)
        Request(Method.get, "$base/info").readString()
    }
}
