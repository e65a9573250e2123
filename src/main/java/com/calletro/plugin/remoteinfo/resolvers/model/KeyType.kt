/*
 * Five constants whose lowercase names are what name() and valueOf() use.
 */
package com.calletro.plugin.remoteinfo.resolvers.model

/**
 * Where a resolved parameter goes in a request.
 */
enum class KeyType {
    query,
    ctx,
    header,
    body,
    bearerHeader
}
