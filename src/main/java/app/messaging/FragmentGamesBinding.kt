package app.messaging

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.utils.NoInternetView

/** Views of the fragment_games layout. */
class FragmentGamesBinding(
    val rootView: ConstraintLayout,
    val maintenanceGroup: Group,
    val recyclerView: RecyclerView,
    val noInternetView: NoInternetView,
) {
    val rootLayout: ConstraintLayout get() = rootView
}
