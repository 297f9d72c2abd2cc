package app.messaging

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.EmptyListView

/**
 * A root and four of its views, in the order the screen that found them gave. The named views
 * are looked up among the four by their kind.
 */
class AdBinding(
    @JvmField val root: View,
    @JvmField val firstChild: View?,
    @JvmField val secondChild: View?,
    @JvmField val thirdChild: View?,
    @JvmField val fourthChild: View?,
) {
    private val views get() = listOf(firstChild, secondChild, thirdChild, fourthChild)

    private inline fun <reified T> find(): T = views.first { it is T } as T

    val primaryView: View? get() = firstChild
    val secondaryView: View? get() = secondChild
    val layout: View? get() = firstChild
    val name: TextView get() = secondChild as TextView
    val button: View get() = views.first { it is Button || it is ImageButton }!!
    val actionButton: ImageButton get() = find()
    val toolbar: Toolbar get() = find()
    val tabs: TabLayout get() = find()
    val tabLayout: TabLayout get() = find()
    val pager: View get() = views.first { it is ViewPager || it is ViewPager2 }!!
    val recyclerView: RecyclerView get() = find()
    val emptyView: EmptyListView get() = find()
    val fab: View get() = thirdChild!!
    val list: View get() = views.first { it is RecyclerView }!!
    val firstNameInput: View get() = firstChild!!
    val lastNameInput: View get() = secondChild!!
    val progressBar: View get() = views.first { it is ProgressBar }!!

    companion object {
        private fun View.need(id: Int): View = findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        /** Binds fragment_contact_list; the list is the second view. */
        @JvmStatic
        fun bind(view: View): AdBinding =
            AdBinding(view, view.need(R.id.emptyView), view.need(R.id.recyclerView), view.need(R.id.fab), null)

        /** Inflates activity_mms_contact. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AdBinding {
            val root = inflater.inflate(R.layout.activity_mms_contact, null, false)
            return AdBinding(root, root.need(R.id.toolbar), root.need(R.id.name), root.need(R.id.recyclerView), root.need(R.id.button))
        }
    }
}
