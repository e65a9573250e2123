// Stand-in for the IMA SDK's Ad (see README): what the app reads about one ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();
    String getAdSystem();
    String getContentType();
    String getCreativeId();
    String getAdvertiserName();
    /** Seconds; -1 if unknown. */
    double getDuration();
    AdPodInfo getAdPodInfo();
}
