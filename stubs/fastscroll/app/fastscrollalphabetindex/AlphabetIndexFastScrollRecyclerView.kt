// Stand-in for the AlphabetIndex-Fast-Scroll-RecyclerView library's list view: a plain RecyclerView that keeps the index bar settings but draws no bar.
package fastscroll.app.fastscrollalphabetindex

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class AlphabetIndexFastScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var indexBarVisible = true
    private var indexBarTransparentValue = 0.6f
    private var indexBarTextColorRes = 0

    fun setIndexBarVisibility(shown: Boolean) {
        indexBarVisible = shown
        invalidate()
    }

    fun setIndexBarTransparentValue(value: Float) {
        indexBarTransparentValue = value
        invalidate()
    }

    fun setIndexBarTextColor(colorRes: Int) {
        indexBarTextColorRes = colorRes
        invalidate()
    }
}
