/*
 * Drives a chat's menu panel and its in-chat search action mode. onCreateView inflates the layout,
 * checks that every required button and result layout exists and stores the buttons in a binding;
 * onViewCreated then wires click listeners, hides buttons that feature flags or resources turn
 * off, and tints two icons. The binding lives from onCreateView to onDestroyView, and the update
 * methods return early while it is null. The action-mode callbacks attach search and previous/next
 * listeners, focus the search field, switch the host's keyboard state and pass null to the
 * messages fragment's search when the mode ends. onActivityResult applies wallpaper results, and
 * placeVideoCall starts an external video call.
 */
package com.soltetix.messenger.chat

import app.action.ClickDispatcher
import app.action.DispatchLambda
import app.util.IoUtils
import app.mms.MmsUtils
import app.chat.ui.ChatBaseActivity
import app.chat.ui.ChatClickListener
import app.chat.ui.ChatMenuActionListener
import app.chat.ui.ChatMenuClickListener
import app.chat.ui.DeferredUiTask
import app.chat.ui.MessageNavListener
import app.chat.ui.SearchTextWatcher
import app.notify.AnalyticsEvent
import app.util.ChatActivityBinding
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.l_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import ads.AlertDialogBuilder
import ads.ClickHandler
import compat.ContextColors
import com.bumptech.glide.c_2
import com.soltetix.messenger.R
import actionmode.ActionModeCallback
import actionmode.CompletionCallback

/**
 * Acts both as the menu fragment and as the ActionModeCallback for search, so the search listeners
 * are built with this fragment as an argument.
 */
class ChatMenuFragment : Fragment(), ActionModeCallback {
    /**
     * Null before onCreateView and after onDestroyView; each method that reads the buttons copies
     * it into a local once and returns if it is null.
     */
    var binding: ChatActivityBinding? = null

    /**
     * If the search item has no action view, it still returns true so the mode starts, just
     * without listeners; if the action view lacks any of the four child views, the !! assertions
     * throw.
     */
    override fun onCreateActionMode(mode: CompletionCallback, menu: l_2?): Boolean {
        mode.getMenuInflater().inflate(R.menu.chat_search, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        val searchView = searchItem?.actionView ?: return true
        val editText = searchView.findViewById<EditText>(R.id.et_search)!!
        val countText = searchView.findViewById<TextView>(R.id.tv_count)!!
        val prevButton = searchView.findViewById<ImageButton>(R.id.ib_prev)!!
        val nextButton = searchView.findViewById<ImageButton>(R.id.ib_next)!!
        editText.addTextChangedListener(SearchTextWatcher(this, countText, prevButton, nextButton))
        // The prev arrow gets 0 and the next arrow gets 1 as the last argument, and both share the
        // same count label.
        prevButton.setOnClickListener(MessageNavListener(countText, this, 0))
        nextButton.setOnClickListener(MessageNavListener(countText, this, 1))
        return true
    }

    /**
     * Focuses the search field and asks the host for keyboard state 1. A missing item, action view
     * or field returns true with no change, and a host that is not a ChatBaseActivity gets the
     * focus but no keyboard change.
     */
    override fun onPrepareActionMode(mode: CompletionCallback, menu: Menu?): Boolean {
        val searchView = menu?.findItem(R.id.action_search)?.actionView ?: return true
        val editText = searchView.findViewById<View>(R.id.et_search) ?: return true
        editText.requestFocus()
        val chatActivity = activity as? ChatBaseActivity
        chatActivity?.setKeyboardState(1)
        return true
    }

    override fun onActionItemClicked(mode: CompletionCallback, item: MenuItem?): Boolean = false

    /**
     * Passes null to the messages fragment's search, then sets keyboard state 0, the same value
     * dismissMenu uses. Each step is skipped silently if the host is not a ChatBaseActivity or has
     * no messages fragment.
     */
    override fun onDestroyActionMode(mode: CompletionCallback) {
        val chatActivity = activity as? ChatBaseActivity
        val messagesFragment = chatActivity?.getChatMessagesFragment()
        messagesFragment?.search(null)
        val keyboardActivity = activity as? ChatBaseActivity
        keyboardActivity?.setKeyboardState(0)
    }

    /** Closes the menu panel by hiding every keyboard. */
    fun dismissMenu() {
        (activity as? ChatBaseActivity)?.setKeyboardState(0)
    }

    /**
     * Runs only in a ChatActivity. With no network it shows the no-internet dialog and stops
     * before any intent is built.
     */
    fun placeVideoCall() {
        val chatActivity = activity as? ChatActivity ?: return
        if (!chatActivity.app.isNetworkConnected()) {
            chatActivity.showNoInternetDialog()
            return
        }
        try {
            // The chat's searchQuery becomes the tel: number; a query of 5551234 gives the URI
            // tel:5551234.
            val uri = Uri.parse("tel:${chatActivity.searchQuery}")
            // setPackage restricts the intent to that one package, so if no activity there handles
            // the action, startActivity throws ActivityNotFoundException.
            val intent = Intent("com.google.android.apps.tachyon.action.CALL", uri)
                .setPackage("com.google.android.apps.tachyon")
            startActivity(intent)
            // The panel is toggled only after the launch succeeded; a thrown exception skips this
            // line.
            chatActivity.togglePanel()
        } catch (e: ActivityNotFoundException) {
            val title = getString(R.string.error_function_not_available)
            val message = getString(R.string.install_the_app_to_use_this_function_s)
            // When the target package is missing, this error dialog with the install message is
            // shown in place of the call.
            val dialog = AlertDialogBuilder(chatActivity, R.drawable.ic_error, title, message)
            val okText = getString(R.string.general_ok)
            dialog.setButtonWithIcon(okText, 0, DispatchLambda(this, 13))
            AlertDialogBuilder.showDialogDefaults(dialog)
        }
    }

    /** Refreshes the buttons that show the chat's state. */
    fun refresh(chatActivity: ChatActivity) = updateMuteButton(chatActivity)

    /**
     * Returns early when the view is gone. The flag from prefs.isChatBlocked for the chat's
     * searchQuery picks both the label (unmute or mute) and the top icon, with zero for the other
     * three sides. Past the early return it always calls updateBlockButton, so refresh and this
     * method update both buttons together.
     */
    fun updateMuteButton(chatActivity: ChatActivity) {
        val binding = binding ?: return
        val muted = chatActivity.app.prefs.isChatBlocked(chatActivity.searchQuery)
        val text = getString(if (muted) R.string.notification_unmute else R.string.notification_mute)
        val button = binding.button
        button.text = text
        val icon = if (muted) R.drawable.ic_mute else R.drawable.ic_unmute
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0)
        updateBlockButton(chatActivity)
    }

    /**
     * The two flags play different roles: isChatMuted picks the label, the top icon and whether a
     * snackbar is shown, while isChatBlocked only decides whether the button is enabled. For
     * example muted true and blocked false gives the unblock label and icon, an enabled button and
     * the snackbar; blocked true disables the button whatever the label says.
     */
    fun updateBlockButton(activity: ChatActivity) {
        val binding = binding ?: return
        val muted = activity.app.prefs.isChatMuted(activity.searchQuery)
        val blocked = activity.app.prefs.isChatBlocked(activity.searchQuery)
        val text = getString(if (muted) R.string.unblock else R.string.block)
        val button = binding.button7
        button.text = text
        val icon = if (muted) R.drawable.ic_unblock else R.drawable.ic_block
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0)
        button.isEnabled = !blocked
        if (muted) {
            // The snackbar is shown on every call while the flag is set, including calls made
            // through updateMuteButton.
            activity.showSnackbar(getString(R.string.block_cross_platform_message))
        }
    }

    /**
     * Handles request codes 1, 2 and 3 with result -1 (Activity.RESULT_OK); any other code or
     * result goes to super. The unchecked cast means the host must be a ChatActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = this.activity as ChatActivity
        val app = activity.app
        // Codes 1 and 2 share the same handling and differ only in the analytics event: 1 logs
        // WallpaperSet, 2 logs WallpaperVideoSet. The background is redrawn first, and walking
        // mode is requested only if the preference is on.
        if ((requestCode == 1 || requestCode == 2) && resultCode == -1) {
            activity.updateBackground()
            val isWalking = app.prefs.isWalkingMode
            if (isWalking) {
                activity.requestWalkingMode()
            }
            val event = if (requestCode == 1) AnalyticsEvent.WallpaperSet else AnalyticsEvent.WallpaperVideoSet
            c_2.q(activity, event)
            return
        }
        if (requestCode == 3 && resultCode == -1) {
            val chatId = activity.searchQuery
            // The colour extra defaults to 0 when absent and is written in base 16, so an extra of
            // 255 is stored as 0xff and an absent extra as 0x0, keyed by the chat's searchQuery.
            val colorStr = data?.getIntExtra("com.soltetix.messenger.chat.EXTRA_COLOUR", 0)
                ?.toString(16)
            app.prefs.setWallpaperFileName(chatId, "0x$colorStr")
            activity.updateBackground()
            val isWalking = app.prefs.isWalkingMode
            if (isWalking) {
                activity.requestWalkingMode()
            }
            c_2.q(activity, AnalyticsEvent.WallpaperColourSet)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater with attachToRoot false, since the fragment
        // manager adds the returned view. Each required view is looked up by ID, and a missing one
        // throws NullPointerException carrying its resource name, so a layout change fails at
        // creation.
        val view = layoutInflater.inflate(R.layout.chat_activity, container, false)
        val button = IoUtils.findChildViewById(R.id.bt_add_emoji_confirm_cancel, view) as Button?
        if (button == null) {
            val id = view.getResources().getResourceName(R.id.bt_add_emoji_confirm_cancel)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button2 = IoUtils.findChildViewById(R.id.bt_add_emoji_confirm_cancel_emoji_set, view) as Button?
        if (button2 == null) {
            val id = view.getResources().getResourceName(R.id.bt_add_emoji_confirm_cancel_emoji_set)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button3 = IoUtils.findChildViewById(R.id.bt_add_emoji_confirm_cancel_header, view) as Button?
        if (button3 == null) {
            val id = view.getResources().getResourceName(R.id.bt_add_emoji_confirm_cancel_header)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button4 = IoUtils.findChildViewById(R.id.bt_confirm_skype, view) as Button?
        if (button4 == null) {
            val id = view.getResources().getResourceName(R.id.bt_confirm_skype)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button5 = IoUtils.findChildViewById(R.id.bt_confirm_vcard_append, view) as Button?
        if (button5 == null) {
            val id = view.getResources().getResourceName(R.id.bt_confirm_vcard_append)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button6 = IoUtils.findChildViewById(R.id.bt_confirm_send, view) as Button?
        if (button6 == null) {
            val id = view.getResources().getResourceName(R.id.bt_confirm_send)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button7 = IoUtils.findChildViewById(R.id.bt_others, view) as Button?
        if (button7 == null) {
            val id = view.getResources().getResourceName(R.id.bt_others)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button8 = IoUtils.findChildViewById(R.id.bt_namedcoders, view) as Button?
        if (button8 == null) {
            val id = view.getResources().getResourceName(R.id.bt_namedcoders)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button9 = IoUtils.findChildViewById(R.id.bt_neosim_sans, view) as Button?
        if (button9 == null) {
            val id = view.getResources().getResourceName(R.id.bt_neosim_sans)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button10 = IoUtils.findChildViewById(R.id.bt_confirm_reset, view) as Button?
        if (button10 == null) {
            val id = view.getResources().getResourceName(R.id.bt_confirm_reset)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button11 = IoUtils.findChildViewById(R.id.bt_overlay, view) as Button?
        if (button11 == null) {
            val id = view.getResources().getResourceName(R.id.bt_overlay)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button12 = IoUtils.findChildViewById(R.id.bt_orange, view) as Button?
        if (button12 == null) {
            val id = view.getResources().getResourceName(R.id.bt_orange)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button13 = IoUtils.findChildViewById(R.id.bt_apple, view) as Button?
        if (button13 == null) {
            val id = view.getResources().getResourceName(R.id.bt_apple)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val button14 = IoUtils.findChildViewById(R.id.bt_bm_1, view) as Button?
        if (button14 == null) {
            val id = view.getResources().getResourceName(R.id.bt_bm_1)
            throw NullPointerException("Missing required view with ID: $id")
        }
        // The two layouts are only required to exist; the binding does not keep them.
        val layout2 = IoUtils.findChildViewById(R.id.view_title_result, view) as LinearLayout?
        if (layout2 == null) {
            val id = view.getResources().getResourceName(R.id.view_title_result)
            throw NullPointerException("Missing required view with ID: $id")
        }
        val layout = IoUtils.findChildViewById(R.id.view_wallpaper_result, view) as LinearLayout?
        if (layout == null) {
            val id = view.getResources().getResourceName(R.id.view_wallpaper_result)
            throw NullPointerException("Missing required view with ID: $id")
        }
        // The cast requires the layout's root to be a ConstraintLayout. The binding keeps it with
        // the fourteen buttons in lookup order, and onViewCreated and the update methods rely on
        // this assignment happening first.
        val rootView = view as ConstraintLayout
        binding =
            ChatActivityBinding(
                rootView,
                button,
                button2,
                button3,
                button4,
                button5,
                button6,
                button7,
                button8,
                button9,
                button10,
                button11,
                button12,
                button13,
                button14,
            )
        return rootView
    }

    /**
     * Clearing the binding before super makes later calls such as updateMuteButton return early
     * instead of touching views of a destroyed hierarchy.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns early if onCreateView did not set the binding. The view's context is cast to
     * ChatActivity, so the fragment must be inflated in one. Listeners of the same class differ
     * only by their numeric argument: ChatMenuClickListener gets 0 to 5 on six buttons and
     * ChatMenuActionListener gets 0 to 3 on four.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val ctx = view.context
        val activity = ctx as ChatActivity
        val app = activity.app
        binding.button1.setOnClickListener(ChatMenuClickListener(activity, this, 0))
        binding.button11.setOnClickListener(ClickDispatcher(this, 9))
        binding.button3.setOnClickListener(ClickHandler(14, activity, app))
        binding.button13.setOnClickListener(ChatMenuActionListener(activity, app, this, 3))
        // DeferredUiTask runs 10 ms later on the view's message queue, after the rest of this
        // method has set up the listeners.
        view.postDelayed(DeferredUiTask(1, this, activity), 10)
        binding.button7.setOnClickListener(ChatMenuActionListener(activity, app, this, 0))
        // 8 is View.GONE. button12 is wired only when isFlagEnabledResource163 is true and
        // isFlagEnabledIfL is false; otherwise it is removed from the layout.
        if (MmsUtils.isFlagEnabledResource163() && !MmsUtils.isFlagEnabledIfL()) {
            binding.button12.setOnClickListener(ClickHandler(13, binding, activity))
        } else {
            binding.button12.visibility = 8
        }
        binding.button8.setOnClickListener(ChatMenuClickListener(activity, this, 1))
        val button9 = binding.button9
        // Index 1 of compoundDrawablesRelative is the top drawable (start, top, end, bottom). It
        // is tinted with the secondary text colour using SRC_ATOP, and a button with no top icon
        // is left as is.
        val drawable = button9.compoundDrawablesRelative[1]
        if (drawable != null) {
            val color = ContextColors.getColor(activity, R.color.text_color_secondary)
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        button9.setOnClickListener(ChatMenuClickListener(activity, this, 2))
        // Same gating pattern as button12, with isFlagEnabledResource126 and isFlagEnabledIfH
        // deciding whether button4 is wired or hidden.
        if (MmsUtils.isFlagEnabledResource126() && !MmsUtils.isFlagEnabledIfH()) {
            binding.button4.setOnClickListener(ChatMenuClickListener(activity, this, 3))
        } else {
            binding.button4.visibility = 8
        }
        // showMute comes from a boolean resource, so it can differ by configuration. When false,
        // the button is hidden and updateMuteButton is not called here, which also skips
        // updateBlockButton and its snackbar.
        val showMute = MmsUtils.appContext.resources.getBoolean(R.bool.showMute)
        val binding2 = binding.button
        if (showMute) {
            updateMuteButton(activity)
            binding2.setOnClickListener(ChatMenuActionListener(activity, app, this, 1))
        } else {
            binding2.visibility = 8
        }
        // Exactly one of button5 and button10 stays visible: with the pair flag on, button5 is
        // wired to ChatMenuActionListener 2; otherwise button10 is wired to ChatClickListener 5.
        val isPairEnabled = MmsUtils.isFlagEnabledPair()
        val pin = binding.button5
        val friendPositions = binding.button10
        if (isPairEnabled) {
            friendPositions.visibility = 8
            pin.setOnClickListener(ChatMenuActionListener(activity, app, this, 2))
        } else {
            pin.visibility = 8
            friendPositions.setOnClickListener(ChatClickListener(activity, 5))
        }
        binding.button6.setOnClickListener(ChatMenuClickListener(activity, this, 4))
        val button2 = binding.button2
        // Same top-icon tint as button9, applied before its listener is set.
        val drawable2 = button2.compoundDrawablesRelative[1]
        if (drawable2 != null) {
            val color = ContextColors.getColor(activity, R.color.text_color_secondary)
            drawable2.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        button2.setOnClickListener(ChatMenuClickListener(activity, this, 5))
    }
}
