package com.calletro.plugin.remoteinfo.resolvers.model

/**
 * Pairs each request body type with its Content-Type text in value.
 */
enum class MIMEType(val value: String) {
    ApplicationJSON("application/json"),
    ApplicationFormURLEncoded("application/x-www-form-urlencoded")
}
