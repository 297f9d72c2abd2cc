/*
 * Shows one page of emoji in a GridView, with the page's type read from the ARG_EMOJI_TYPE
 * argument. onCreateView inflates the layout and builds the binding. onActivityCreated then
 * attaches an EmojiAdapter and, for type 1 only, builds a playing animation and a download prompt
 * kept in animationHelper. The helper's receiver is registered in onStart and unregistered in
 * onStop, and the binding is dropped in onDestroyView.
 */
package app.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.soltetix.messenger.R
import app.util.IoUtils
import app.action.DispatchLambda
import app.messaging.FragmentEmojiBinding
import ads.ResourceDownloadViewHolder
import animation.AnimationLoader
import animation.AnimationController

class EmojiFragment2 : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView, and onActivityCreated does nothing while
     * it is null.
     */
    var binding: FragmentEmojiBinding? = null
    var adapter: EmojiAdapter? = null
    var animationHelper: ResourceDownloadViewHolder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val layoutInflater = this.layoutInflater
        val v = layoutInflater.inflate(R.layout.fragment_emoji, group, false)
        // i always holds the id of the view currently being looked up, so the exception below can
        // name the first one not found.
        var i = 2131362285
        val gvEmojis = IoUtils.findChildViewById(i, v) as GridView?
        if (gvEmojis != null) {
            i = 2131362895
            val layoutPaging = IoUtils.findChildViewById(i, v)
            if (layoutPaging != null) {
                val layoutPagingBinding = z_2.b(layoutPaging)
                val binding = FragmentEmojiBinding(v as ConstraintLayout, gvEmojis, layoutPagingBinding, 17)
                this.binding = binding
                return v
            }
        }
        // Reached when either lookup returns null, with i still holding the id of the view that
        // failed.
        val name = v.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $name")
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val binding = this.binding ?: return

        val gvEmojis = binding.gvEmojis as GridView
        // Without arguments, emojiType is null and the adapter has no items. With a bundle that
        // lacks the key, getInt returns 0, which selects the recent list.
        val emojiType = arguments?.getInt("ARG_EMOJI_TYPE")
        adapter = EmojiAdapter(requireContext(), emojiType)
        // The column width uses the same 60 or 45 dp as each cell in EmojiAdapter, so one cell
        // fills one column.
        gvEmojis.columnWidth = (gvEmojis.context.resources.displayMetrics.density * (if (emojiType == 1) 60 else 45)).toInt()
        gvEmojis.setAdapter(this.adapter)
        // The animated set (type 1) is offered as a separate download.
        if (emojiType == 1) {
            // If the asset yields no composition, no helper is created, and onStart and onStop
            // then skip the receiver calls.
            val composition = AnimationLoader.loadFromAsset(context, "emoji.json", "asset_emoji.json").value
            if (composition != null) {
                val animationController = AnimationController()
                animationController.setComposition(composition)
                animationController.animator.repeatCount = -1
                animationController.playAnimation()
                val layoutPaging = (binding.layoutPaging as z_2).a as ConstraintLayout
                val helper = ResourceDownloadViewHolder(
                    layoutPaging,
                    "animated.zip",
                    animationController,
                    getString(R.string.download_animated_emoji),
                    R.string.download_animated_emoji_catchphrase
                )
                animationHelper = helper
                helper.callback = DispatchLambda(this, 14)
            }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps the fragment from holding the old view hierarchy after
        // the view is destroyed.
        this.binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the helper listens only while the fragment is started.
        animationHelper?.registerReceiver()
    }

    override fun onStop() {
        super.onStop()
        animationHelper?.unregisterReceiver()
    }
}
