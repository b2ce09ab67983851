/*
 * Declares the callbacks a host raises toward the UI, split into argument-less signals (loading
 * show/hide, no wrong topic, answer card, close) and events that carry their payload as a single
 * String, whose format the interface leaves to each sender and receiver.
 */
package com.lornevel.parentxstudy.parentlibs.listener

interface BaseListener {

    /**
     * Hide and show are separate callbacks, so an implementer tracking a loading indicator must
     * pair them itself.
     */
    fun onLoadingHide()

    fun onLoadingShow()

    fun onNoWrongTopic()

    fun onShowAnswerCard()

    fun close()

    /**
     * ExtendedListener gives this callback no default, so every implementer must handle it.
     */
    fun onGoPhoneCall(data: String)

    fun onGoTest(data: String)
    fun onGoTestResult(data: String)
    fun onShareActive(data: String)
    fun onTopicNumArray(data: String)
    fun onPhoto(data: String)
    fun onPhotoReupload(data: String)
    fun onReceiveAnswer(data: String)
    fun onCurrentTopic(data: String)
    fun onGoWrongTopicDetail(data: String)

    fun onShowImageViewer(data: String)
    fun onShowRequestError(data: String)
    fun onPlayingVideo(data: String)
    fun onTableView(data: String)
    fun onShowTopicList(data: String)
    fun onAnswerResult(data: String)
    fun onDeleteAnswer(data: String)
    fun onDeleteAnswerSave(data: String)
    fun onInstructionData(data: String)
    fun onSaveAnswer(data: String)
    fun onCommitSuccess(data: String)
    fun onErrorMessage(data: String)
    fun onGetSuccess(data: String)

}
