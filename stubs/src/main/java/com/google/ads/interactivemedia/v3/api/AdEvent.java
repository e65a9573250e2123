// Stand-in for the IMA SDK's AdEvent (see README).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    /**
     * Only some of the IMA SDK's event types are listed.
     */
    enum AdEventType {
        AD_BREAK_STARTED, AD_BREAK_ENDED, AD_BREAK_FETCH_ERROR, AD_BREAK_READY, AD_PROGRESS, ALL_ADS_COMPLETED,
        CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, FIRST_QUARTILE, LOADED, LOG,
        MIDPOINT, PAUSED, RESUMED, SKIPPED, STARTED, TAPPED, THIRD_QUARTILE
    }

    AdEventType getType();

    /** Null for events about no single ad. */
    Ad getAd();
}
