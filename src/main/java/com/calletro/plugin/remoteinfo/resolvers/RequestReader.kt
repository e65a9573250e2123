/*
 * Performs the HTTP call described by a Request through ConnectionManager, GET or POST, and
 * returns the response as a string.
 */
package com.calletro.plugin.remoteinfo.resolvers

import com.calletro.plugin.remoteinfo.resolvers.RequestResolver.Request
import com.calletro.plugin.remoteinfo.resolvers.model.MIMEType
import com.calletro.plugin.remoteinfo.resolvers.model.Method
import com.calletro.util.exception.APException
import com.calletro.util.serialization.SerializationUtils
import com.calletro.util.server.ConnectionManager

@Throws(APException.APConnectionException::class)
fun Request.readString(): String =
  when (method) {
    Method.get -> ConnectionManager.doGet(url, headers)
    Method.post -> {
      when (contentType) {
        // A JSON content type serializes the body map first. Any other content type passes the map
        // to doPost unchanged.
        MIMEType.ApplicationJSON -> ConnectionManager.doPost(url, body?.let { SerializationUtils.toJson(it) }, headers)
        else -> ConnectionManager.doPost(url, body, headers)
      }
    }
  }
