package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.EmptyListView

/** Views of layout activity_media. */
class MediaBinding(val root: ConstraintLayout) {
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    val adContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.adContainer)!!
    val emptyView: EmptyListView = root.findViewById<EmptyListView>(R.id.emptyView)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MediaBinding =
            MediaBinding(inflater.inflate(R.layout.activity_media, null, false) as ConstraintLayout)
    }
}
