/*
 * Base exception for the SDK; APConnectionException is what ConnectionManager throws for any
 * failed request.
 */
package com.calletro.util.exception

open class APException(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /**
     * A request that could not be made, or that the server answered with an error status.
     */
    class APConnectionException(message: String?, cause: Throwable? = null) : APException(message, cause)
}
