package app.util

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.utils.EmptyListView
import com.soltetix.messenger.utils.NoInternetView

/** Views of the fragment_sticker_store layout. */
class EvbeRenBinding(
    val root: ConstraintLayout,
    val gridButton: Button,
    val listButton: Button,
    val buttonsGroup: Group,
    val tabsGroup: Group,
    val recyclerView: RecyclerView,
    val tabLayout: TabLayout,
    val leadingView: View,
    val emptyView: EmptyListView,
    val noInternetView: NoInternetView,
    val trailingView: View,
)
