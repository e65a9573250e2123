// Stand-in for React Native's IllegalViewOperationException (see README): a view operation that cannot be done.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
