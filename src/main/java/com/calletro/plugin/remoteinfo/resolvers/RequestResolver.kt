package com.calletro.plugin.remoteinfo.resolvers

import mapping.Mapping
import requestspec.RequestSpec
import android.net.Uri
import android.util.Base64
import com.calletro.plugin.remoteinfo.resolvers.model.KeyType
import com.calletro.plugin.remoteinfo.resolvers.model.MIMEType
import com.calletro.plugin.remoteinfo.resolvers.model.Method
import com.calletro.util.APLogger
import org.json.JSONObject
import java.io.UnsupportedEncodingException

object RequestResolver {

  private const val TAG = "RequestResolver"

  /**
   * Lazy and whitespace-free, so "{{a}}/{{b}}" yields two placeholders while "{{ a }}" stays in
   * the URL as text.
   */
  private val PLACEHOLDER_PATTERN = Regex(pattern = "\\{\\{(\\S*?)\\}\\}")

  /**
   *  Class representing basic structure for a request
   */
  data class Request(
    var method: Method,
    var url: String,
    var headers: Map<String, String>? = null,
    var contentType: MIMEType? = null,
    var body: Map<String, String>? = null
  )

  /**
   * Inflates the URL template with values from the context and resolves parameters with required keyType
   *
   * @param url url string with placeholders, indicated by {{ here... }}, that should be inflated
   * @param requestSpec list of parameters specifying request
   * @param additionalResolvers map of additional resolvers, that can be used
   *
   * @return request with inflated placeholders, or null if the url is empty or a placeholder could not be resolved
   */
  fun buildRequest(
    url: String,
    requestSpec: RequestSpec?,
    additionalResolvers: Map<String, ContextResolver.IResolver>? = null
  ): Request? {
    if (url.isEmpty()) {
      return null
    }

    // Process all inline variables in the URL
    val missingUrlKeys = mutableSetOf<String>()
    // Every placeholder is tried before failing, so the log lists all missing keys at once.
    val inflatedUrl = PLACEHOLDER_PATTERN.replace(url) { matchResult ->
      inflatePlaceholder(additionalResolvers, missingUrlKeys, matchResult)
    }
    if (missingUrlKeys.isNotEmpty()) {
      APLogger.error(TAG, "Missing keys to inflate URL: $missingUrlKeys")
      return null
    }

    val builder = Uri.parse(inflatedUrl).buildUpon()
    val ctx = JSONObject()
    val headers = mutableMapOf<String, String>()
    val body = mutableMapOf<String, String>()

    requestSpec?.contentType?.run {
      // Set before the parameters, so a header parameter named "Content-Type" overrides it.
      headers["Content-Type"] = value
    }

    requestSpec?.parameters?.forEach { parameterSpec ->
      val value = ContextResolver.resolveMapping(
        parameterSpec.source.toMapping(),
        additionalResolvers,
        parameterSpec.required
      )
      // An unresolved parameter is dropped; a required one is only logged and the request is still
      // built.
      if (value == null) {
        if (parameterSpec.required) {
          APLogger.error(TAG, "Could not resolve required parameter $parameterSpec")
        }
        return@forEach
      }

      // Falls back from name to alias to the raw source string.
      val key = parameterSpec.name ?: parameterSpec.alias ?: parameterSpec.source
      if (key.isEmpty()) {
        APLogger.error(TAG, "Invalid name mapping for $parameterSpec")
        return@forEach
      }

      when (parameterSpec.keyType) {
        KeyType.query -> builder.appendQueryParameter(key, value)
        KeyType.ctx -> ctx.put(key, value)
        KeyType.header -> {
          headers[key] = value
        }
        KeyType.body -> {
          body[key] = value
        }
        KeyType.bearerHeader -> {
          // The key is ignored, and a later bearer parameter replaces an earlier one.
          headers["Authorization"] = "Bearer $value"
        }
      }
    }

    if (ctx.length() > 0) {
      // For example ctx {"a":"1"} is sent as ctx=eyJhIjoiMSJ9; NO_WRAP keeps the value free of
      // line breaks.
      builder.appendQueryParameter("ctx", encodeBase64(ctx.toString()))
    }

    val result = Request(
      method = requestSpec?.method ?: Method.get,
      url = builder.toString(),
    )
      .apply {
        contentType = requestSpec?.contentType
      }

    // Empty maps leave headers and body null.
    if (headers.isNotEmpty()) {
      result.headers = headers
    }
    if (body.isNotEmpty()) {
      result.body = body
    }

    return result
  }

  private fun encodeBase64(data: String): String {
    return try {
      Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
    } catch (e: UnsupportedEncodingException) {
      APLogger.error(TAG, "Error encoding string to base64: $data")
      ""
    }
  }

  private fun inflatePlaceholder(
    additionalResolvers: Map<String, ContextResolver.IResolver>?,
    missingUrlKeys: MutableSet<String>,
    matchResult: MatchResult
  ) : CharSequence {
    val group = matchResult.groups[1]!!.value

    val resolvedValue = ContextResolver.resolveMapping(group.toMapping(), additionalResolvers)
    if (resolvedValue == null) {
      missingUrlKeys += group
    }
    // A missing value becomes empty here, but buildRequest then returns null.
    return Uri.encode(resolvedValue ?: "")
  }

  private fun String.toMapping(): Mapping {
    // Splits at the first "/": "ctx/user.id" has source "ctx" and property "user.id"; with no
    // slash the source is "ctx".
    val firstDelimiterIdx = indexOf("/")
    if (firstDelimiterIdx == -1) {
      // default namespace is "ctx"
      return Mapping(this, "ctx")
    } else {
      // user defined namespace to resolve the value
      return Mapping(substring(firstDelimiterIdx + 1), substring(0, firstDelimiterIdx))
    }
  }
}
