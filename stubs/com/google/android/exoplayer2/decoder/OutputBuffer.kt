// Stand-in for ExoPlayer's decoder output buffer: released back to the owner that handed it out.
package com.google.android.exoplayer2.decoder

abstract class OutputBuffer(private val owner: Owner<OutputBuffer>) {
    fun release() = owner.releaseOutputBuffer(this)

    fun interface Owner<S : OutputBuffer> {
        fun releaseOutputBuffer(outputBuffer: S)
    }
}
