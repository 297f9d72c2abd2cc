package app.chat.ui

/** The voice recorder's refresh tick: shows the elapsed time and schedules the next tick. */
class MessageCallback(private val fragment: VoiceRecordFragment, kind: Int) : Runnable {
    override fun run() {
        fragment.updateProgress()
    }
}
