// Stand-in for the Mobile Ads SDK's VideoOptions.
package com.google.android.gms.ads

class VideoOptions private constructor() {
    class Builder {
        fun build(): VideoOptions = VideoOptions()
    }
}
