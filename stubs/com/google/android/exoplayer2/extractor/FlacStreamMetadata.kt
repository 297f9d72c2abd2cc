// Stand-in for ExoPlayer's FLAC stream metadata and binary-search seeker converter: maps a time to a sample number.
package com.google.android.exoplayer2.extractor

class FlacStreamMetadata(val sampleRate: Int, val totalSamples: Long) {
    /** The sample at timeUs, within [0, totalSamples - 1]. */
    fun getSampleNumber(timeUs: Long): Long =
        (timeUs * sampleRate / 1_000_000L).coerceIn(0L, maxOf(0L, totalSamples - 1))
}

class BinarySearchSeeker {
    fun interface SeekTimestampConverter {
        fun timeUsToTargetTime(timeUs: Long): Long
    }
}
