// Stand-in for react-native-google-cast's GoogleCastOptionsProvider (see README): the Cast receiver app id.
package com.reactnative.googlecast;

import android.content.Context;

public class GoogleCastOptionsProvider {
    /** Google's Default Media Receiver. */
    private static final String DEFAULT_RECEIVER_APPLICATION_ID = "CC1AD845";

    /**
     * The context is ignored and the fixed default id is always returned, unlike the library,
     * which reads it from app configuration.
     */
    public String getReceiverApplicationId(Context context) {
        return DEFAULT_RECEIVER_APPLICATION_ID;
    }
}
