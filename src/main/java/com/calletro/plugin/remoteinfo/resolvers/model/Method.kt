package com.calletro.plugin.remoteinfo.resolvers.model

/**
 * The HTTP methods a resolver request can use, named in lowercase.
 */
enum class Method {
    get,
    post
}
