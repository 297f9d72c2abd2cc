// Stand-in for mobile-ffmpeg's execution id counter.
package app.ffmpeg

import java.util.concurrent.atomic.AtomicLong

object TaskIdCounter {
    @JvmField val ids = AtomicLong(3000)
}
