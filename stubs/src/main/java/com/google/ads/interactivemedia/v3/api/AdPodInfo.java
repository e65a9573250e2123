// Stand-in for the IMA SDK's AdPodInfo (see README): where an ad sits in its pod.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getTotalAds();
    /** 1-based. */
    int getAdPosition();
    /** Seconds into the content; 0 for a pre-roll, -1 for a post-roll. */
    double getTimeOffset();
    double getMaxDuration();
}
