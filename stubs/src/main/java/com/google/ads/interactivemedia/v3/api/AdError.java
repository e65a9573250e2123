// Stand-in for the IMA SDK's AdError (see README): why ads failed to load or play.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    public enum AdErrorType { LOAD, PLAY }

    /**
     * Only some of the IMA SDK's error codes are listed, and no numeric code is kept.
     */
    public enum AdErrorCode {
        INTERNAL_ERROR, VAST_MALFORMED_RESPONSE, UNKNOWN_AD_RESPONSE, VAST_LOAD_TIMEOUT, VIDEO_PLAY_ERROR,
        VAST_EMPTY_RESPONSE, FAILED_TO_REQUEST_ADS, UNKNOWN_ERROR
    }

    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() { return errorType; }
    public AdErrorCode getErrorCode() { return errorCode; }
}
