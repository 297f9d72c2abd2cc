// Stand-in for the AlphabetIndex-Fast-Scroll-RecyclerView library's list view: a plain RecyclerView, without the index bar.
package fastscroll.app.fastscrollalphabetindex

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class AlphabetIndexFastScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)
