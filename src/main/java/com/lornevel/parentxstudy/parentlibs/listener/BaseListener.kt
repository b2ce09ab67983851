package com.lornevel.parentxstudy.parentlibs.listener

/**
 * Every payload is a non-null String; Kotlin implementations throw NullPointerException when a
 * Java caller passes null.
 */
interface BaseListener {

    fun onPrepared()

    fun onStarted()

    fun onPaused()

    fun onFinished()

    fun close()

    /**
     * The only callback ExtendedListener leaves abstract, so every implementation must handle it.
     */
    fun onLabelChanged(data: String)

    fun onTimeUpdated(seconds: String)
    fun onPageChanged(page: String)
    fun onAudioReady(state: String)
    fun onVideoReady(state: String)
    fun onSegmentChanged(info: String)
    fun onDurationChanged(duration: String)
    fun onCaptionShown(text: String)
    fun onCaptionHidden(text: String)
    fun onProgressUpdated(progress: String)

    fun onSessionStarted(sessionId: String)
    fun onSessionEnded(reason: String)
    fun onErrorReported(error: String)
    fun onRetryScheduled(detail: String)
    fun onCacheHit(key: String)
    fun onCacheMiss(key: String)
    fun onNetworkChanged(state: String)
    fun onRouteChanged(reason: String)
    fun onPlayerReset(reason: String)
    fun onStateChanged(state: String)
    fun onTokenRefreshed(token: String)
    fun onAccountChanged(info: String)
    fun onConfigLoaded(config: String)

}
