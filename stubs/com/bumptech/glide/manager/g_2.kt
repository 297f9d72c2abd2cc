// Stands in for Glide's renamed FrameWaiter (d = registerSelf).
package com.bumptech.glide.manager

import androidx.fragment.app.E_2

interface g_2 {
    fun d(e: E_2?)
}
