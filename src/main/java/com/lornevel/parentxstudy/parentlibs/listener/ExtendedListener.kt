/*
 * Lets a class implement BaseListener while overriding only the events it cares about; callbacks
 * it leaves alone are accepted and dropped, so an unhandled event gives no error, log or return
 * value to show it arrived.
 */
package com.lornevel.parentxstudy.parentlibs.listener

/** Listener with empty default handlers for all but one callback of [BaseListener]. */
interface ExtendedListener : BaseListener {
    /**
     * Implementers still have to supply onGoPhoneCall; every other callback, including close,
     * does nothing unless overridden.
     */
    override fun onLoadingHide() {}

    override fun onLoadingShow() {}

    override fun onNoWrongTopic() {}

    override fun onShowAnswerCard() {}

    /**
     * Because close defaults to nothing, a close request is lost unless the implementer overrides
     * it.
     */
    override fun close() {}

    /**
     * onGoPhoneCall is deliberately absent here, so a concrete class built on this interface will
     * not compile until it supplies one.
     */
    override fun onGoTest(data: String) {}
    override fun onGoTestResult(data: String) {}
    override fun onShareActive(data: String) {}
    override fun onTopicNumArray(data: String) {}
    override fun onPhoto(data: String) {}
    override fun onPhotoReupload(data: String) {}
    override fun onReceiveAnswer(data: String) {}
    override fun onCurrentTopic(data: String) {}
    override fun onGoWrongTopicDetail(data: String) {}
    override fun onShowImageViewer(data: String) {}
    /**
     * Error events are swallowed by default; override this and onErrorMessage if failures must
     * reach the user.
     */
    override fun onShowRequestError(data: String) {}
    override fun onPlayingVideo(data: String) {}
    override fun onTableView(data: String) {}
    override fun onShowTopicList(data: String) {}
    override fun onAnswerResult(data: String) {}
    override fun onDeleteAnswer(data: String) {}
    override fun onDeleteAnswerSave(data: String) {}
    override fun onInstructionData(data: String) {}
    override fun onSaveAnswer(data: String) {}
    override fun onCommitSuccess(data: String) {}
    override fun onErrorMessage(data: String) {}
    override fun onGetSuccess(data: String) {}
}
