package com.lornevel.parentxstudy.parentlibs.listener

/** Listener with empty default handlers for all but one callback of [BaseListener]. */
interface ExtendedListener : BaseListener {
    /**
     * Implementers still have to supply onLabelChanged; every other callback, including close,
     * does nothing unless overridden.
     */
    override fun onPrepared() {}

    override fun onStarted() {}

    override fun onPaused() {}

    override fun onFinished() {}

    override fun close() {}

    /**
     * Parameters are renamed to data here, so named-argument calls must use data through this type
     * but the base names through BaseListener.
     */
    override fun onTimeUpdated(data: String) {}
    override fun onPageChanged(data: String) {}
    override fun onAudioReady(data: String) {}
    override fun onVideoReady(data: String) {}
    override fun onSegmentChanged(data: String) {}
    override fun onDurationChanged(data: String) {}
    override fun onCaptionShown(data: String) {}
    override fun onCaptionHidden(data: String) {}
    override fun onProgressUpdated(data: String) {}
    override fun onSessionStarted(data: String) {}
    override fun onSessionEnded(data: String) {}
    override fun onErrorReported(data: String) {}
    override fun onRetryScheduled(data: String) {}
    override fun onCacheHit(data: String) {}
    override fun onCacheMiss(data: String) {}
    override fun onNetworkChanged(data: String) {}
    override fun onRouteChanged(data: String) {}
    override fun onPlayerReset(data: String) {}
    override fun onStateChanged(data: String) {}
    override fun onTokenRefreshed(data: String) {}
    override fun onAccountChanged(data: String) {}
    override fun onConfigLoaded(data: String) {}
}
