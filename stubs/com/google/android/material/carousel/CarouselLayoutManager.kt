// Stands in for material's CarouselLayoutManager (material 1.9+; 1.4.0 is on the class path): d re-lays out the carousel.
package com.google.android.material.carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CarouselLayoutManager : LinearLayoutManager(null, RecyclerView.HORIZONTAL, false) {
    companion object {
        @JvmStatic
        fun d(manager: CarouselLayoutManager) = manager.requestLayout()
    }
}
