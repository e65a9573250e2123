/*
 * Every public call goes through request, which opens an HttpURLConnection, sets the method and
 * headers, writes any body, checks the status and reads the whole response as UTF-8 text. Failures
 * of every kind reach the caller as APConnectionException: opening the connection, any I/O error,
 * or a status of 400 or above. The connection is disconnected in every case.
 */
package com.calletro.util.server

import com.calletro.util.exception.APException.APConnectionException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Plain HTTP requests over HttpURLConnection; each returns the response body.
 */
object ConnectionManager {

    private const val FORM_CONTENT_TYPE = "application/x-www-form-urlencoded"

    @JvmStatic
    @Throws(APConnectionException::class)
    fun doGet(url: String, headers: Map<String, String>?): String = request("GET", url, headers, null)

    @JvmStatic
    @Throws(APConnectionException::class)
    fun doPost(url: String, body: String?, headers: Map<String, String>?): String =
        request("POST", url, headers, (body ?: "").toByteArray())

    /**
     * Sends [body] as a form (application/x-www-form-urlencoded); a Content-Type in [headers] replaces that type.
     */
    @JvmStatic
    @Throws(APConnectionException::class)
    fun doPost(url: String, body: Map<String, String>?, headers: Map<String, String>?): String {
        // Each key and value is URL-encoded, in the map's iteration order; for example, {"a b":
        // "1&2"} becomes "a+b=1%262".
        val form = body.orEmpty().entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
        // Map plus lets later entries win, which is how a Content-Type from the caller replaces
        // the form type.
        return request("POST", url, mapOf("Content-Type" to FORM_CONTENT_TYPE) + headers.orEmpty(),
            form.toByteArray())
    }

    private fun request(method: String, url: String, headers: Map<String, String>?, body: ByteArray?): String {
        val connection = try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it is
            // wrapped here.
            URL(url).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            throw APConnectionException("Could not open $url", e)
        }
        try {
            connection.requestMethod = method
            // Headers must be set before the body is written or the response is read, since either
            // one starts the request.
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (body != null) {
                connection.doOutput = true
                // use closes the stream after writing, even when the write fails.
                connection.outputStream.use { it.write(body) }
            }
            // Sends the request if it has not gone yet, then waits for the status.
            val status = connection.responseCode
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                // This exception is not an IOException, so it passes the catch below untouched,
                // and the finally block still disconnects.
                throw APConnectionException("$method $url failed with status $status")
            }
            // The whole body is read into memory and decoded as UTF-8, whatever charset the
            // response declares.
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: IOException) {
            // Also wraps IOExceptions from reading the response body.
            throw APConnectionException("$method $url failed: ${e.message}", e)
        } finally {
            connection.disconnect()
        }
    }
}
