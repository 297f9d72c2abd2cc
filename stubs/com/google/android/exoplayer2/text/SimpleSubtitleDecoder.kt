// Stand-in for ExoPlayer's subtitle decoder buffers: released output buffers go back to the decoder's pool.
package com.google.android.exoplayer2.text

import com.google.android.exoplayer2.decoder.OutputBuffer

@Suppress("UNCHECKED_CAST")
class SubtitleOutputBuffer(owner: OutputBuffer.Owner<SubtitleOutputBuffer>) : OutputBuffer(owner as OutputBuffer.Owner<OutputBuffer>)

open class SimpleSubtitleDecoder {
    val availableOutputBuffers = ArrayDeque<SubtitleOutputBuffer>()

    fun releaseOutputBuffer(outputBuffer: SubtitleOutputBuffer) {
        synchronized(availableOutputBuffers) { availableOutputBuffers.addLast(outputBuffer) }
    }
}
