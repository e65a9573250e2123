/*
 * Passed to CombinedEventListener.sendAdEvent along with the ad's info map.
 */
package com.calletro.quickbrickplayerplugin.api

/**
 * Ad events the player reports to its listener.
 */
enum class VideoPlayerEvent {
    onAdError,
    onAdBreakBegin,
    onAdBreakEnd,
    onAdBegin,
    onAdEnd,
    onAdClicked,
    onAdTapped,
    onAdSkipped
}
