// Stand-in for React Native's bridge Promise (see README): the result of a call from JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
