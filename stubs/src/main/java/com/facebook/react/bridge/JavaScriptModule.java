// Stand-in for React Native's JavaScriptModule (see README): the marker of a module that lives in JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
