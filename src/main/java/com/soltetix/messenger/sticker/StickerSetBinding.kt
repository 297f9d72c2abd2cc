package com.soltetix.messenger.sticker

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.NoInternetView

/**
 * Views of a sticker set: activity_sticker_set through [inflate], or sticker_set_fragment, whose
 * fragment sets root, stickerList and premiumCard itself.
 */
class StickerSetBinding {
    lateinit var root: View
    var stickerList: Any? = null
    var premiumCard: Any? = null
    lateinit var toolbar: Toolbar
    lateinit var nestedScrollView: NestedScrollView
    lateinit var icon: ImageView
    lateinit var title: TextView
    lateinit var status: TextView
    lateinit var price: TextView
    lateinit var progressBar: ProgressBar
    lateinit var actionButton: Button
    lateinit var secondaryButton: Button
    lateinit var recyclerView: RecyclerView
    lateinit var copyright: TextView
    lateinit var noInternetView: NoInternetView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): StickerSetBinding {
            val view = inflater.inflate(R.layout.activity_sticker_set, null, false)
            fun <T : View> need(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return StickerSetBinding().apply {
                root = view
                toolbar = need(R.id.toolbar)
                nestedScrollView = need(R.id.nestedScrollView)
                icon = need(R.id.icon)
                title = need(R.id.title)
                status = need(R.id.status)
                price = need(R.id.price)
                progressBar = need(R.id.progressBar)
                actionButton = need(R.id.actionButton)
                secondaryButton = need(R.id.secondaryButton)
                recyclerView = need(R.id.recyclerView)
                copyright = need(R.id.copyright)
                noInternetView = need(R.id.noInternetView)
            }
        }
    }
}
