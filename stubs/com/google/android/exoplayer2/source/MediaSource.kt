// Stand-in for ExoPlayer's media source event plumbing: a period id, load data, and the dispatcher that hands events to a listener.
package com.google.android.exoplayer2.source

interface MediaSource {
    class MediaPeriodId(val periodUid: Any)
}

class MediaLoadData(val dataType: Int, val trackType: Int)

interface MediaSourceEventListener {
    fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData) {}

    class EventDispatcher(val windowIndex: Int) {
        companion object {
            @JvmStatic
            fun d(dispatcher: EventDispatcher, listener: MediaSourceEventListener, mediaPeriodId: MediaSource.MediaPeriodId, mediaLoadData: MediaLoadData) {
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, mediaPeriodId, mediaLoadData)
            }
        }
    }
}
