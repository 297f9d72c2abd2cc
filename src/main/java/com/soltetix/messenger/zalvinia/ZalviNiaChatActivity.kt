/*
 * Shows the chat screen for one address, opened through an sms, smsto or mmsto URI, and sends text
 * and media through background tasks. The input panel and the menu spinner follow
 * isZalviNiaThread. That check needs status 3 and a peer whose address matches this screen.
 * refreshChatState runs on each resume and re-checks this state, and it invalidates the menu so
 * onPrepareOptionsMenu re-checks it too. The status receiver listens only between onResume and
 * onPause. On first creation with the matching peer connected, text or a stream shared through the
 * intent is prefilled or sent.
 */
package com.soltetix.messenger.zalvinia

import app.dialog.ActionHandler
import actions.SendMediaAction
import zalvinia.ZalviNiaAddress
import zalvinia.ZalviNiaChatCallback
import zalvinia.ZalviNiaChatClickListener
import zalvinia.ZalviNiaChatRunnable
import zalvinia.ChatColorFilter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.ui.Action
import app.chat.ui.ChatBaseActivity
import chatbase.ChatHostCallbacks
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import app.helpers.AppUtils
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.databinding.ChatBinding
import com.soltetix.messenger.emoji.EmojiKeyboardFragment
import com.soltetix.messenger.sticker.StickerKeyboardFragment
import com.soltetix.messenger.utils.ConversationContactCache.Contact
import app.util.ErrorLogger
import app.notify.MultiTask
import menus.styleMenuItem
import app.text.StringUtils
import app.action.ActionTask
import app.action.DispatchLambda
import app.action.EventReceiver

class ZalviNiaChatActivity : ChatBaseActivity(), ChatHostCallbacks {

  lateinit var binding: ChatBinding

  var lottieView: LottieAnimationView? = null
  private val threadStatusReceiver = EventReceiver(this, 9)

  override fun sendMessage(address: String?, mimeType: String, byteArray: ByteArray) {
    // The sound plays before the background send starts, so it does not depend on the outcome.
    playRawResource(R.raw.message_sent)
    App.runInBackground(
      SendMediaAction(mimeType, this, address, byteArray, 1),
      ActionHandler(7, this, mimeType)
    )
  }

  override fun sendTextMessage(text: String, action: Action?) {
    // Empty text returns without a sound, a task or clearing the input.
    if (text.isEmpty()) return
    playRawResource(R.raw.message_sent)
    App.runInBackground(
      ActionTask(3, text, this),
      ActionHandler(8, action, this)
    )
    // The input is cleared as soon as the task is queued, not when the send completes.
    getChatInputFragment()?.apply { setInputText("") }
  }

  fun isZalviNiaThread(): Boolean {
    // With no peer, the address is compared against "x" instead of failing on null.
    return (app.zalviNia.status == 3)
        && StringUtils.isSameAddress(searchQuery, app.zalviNia.peer?.first ?: "x")
  }

  fun refreshChatState() {
    val isZalviNiaThread = isZalviNiaThread()
    // Triggers onPrepareOptionsMenu, which starts or stops the spinner from the same check.
    invalidateOptionsMenu()

    val inputFragment = getChatInputFragment()
    if (inputFragment != null) {
      if (isZalviNiaThread) {
        supportFragmentManager.beginTransaction()
          .show(inputFragment)
          .commit()
      } else {
        supportFragmentManager.beginTransaction()
          .hide(inputFragment)
          .commit()
      }
    }

    // This tests only the status, not the peer. So in another thread while status is 3, both the
    // input and the bottom bar are hidden.
    binding.bottomBar.visibility = if (app.zalviNia.status == 3) View.GONE else View.VISIBLE

    // Runs only when the input was just hidden while a keyboard panel is open.
    if (!isZalviNiaThread && keyboardState != 0) {
      binding.root.postDelayed(ZalviNiaChatRunnable(this, 1), 10)
    }
  }

  override fun onItemsSelected(actions: List<Action?>?, copy: Boolean) {
    App.runInBackground(
      MultiTask(actions, this, copy, 1),
      ZalviNiaChatCallback(this, DEFAULT_TAB_ID)
    )
  }

  override fun onClose() {
    finish()
  }

  override fun onAttachFragment(fragment: Fragment) {
    super.onAttachFragment(fragment)

    // Only the emoji panel gets the search hint as an argument.
    if (fragment.id == R.id.fragment_emoji) {
      val arguments = Bundle().apply {
        putString("hint", this@ZalviNiaChatActivity.getString(R.string.search_emoji))
      }

      fragment.arguments = arguments
    }
  }

  override fun onBackPressed() {
    // A back press first closes an open keyboard panel, and only a second one leaves the screen.
    if (keyboardState != 0) {
      setKeyboardState(0)
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ChatBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val scheme = intent.data?.scheme
    // Any other scheme, including a missing URI, ends the activity. The return stops the setup
    // below from running on a finishing activity.
    if (scheme != "sms" && scheme != "smsto" && scheme != "mmsto") {
      AppUtils.log("ChatActivity.onCreate", "Intent missing address in URI ${intent.data ?: "null"}")
      finish()
      return
    }

    // For example, "smsto:5550100" yields "5550100". No URI yields an empty string.
    searchQuery = intent.data?.schemeSpecificPart.orEmpty()
    val zalviNiaAddress = ZalviNiaAddress(searchQuery)
    // This name can be null, so the later uses fall back to an empty string.
    val contactName = zalviNiaAddress.second

    if (intent.hasExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID")) {
      currentThreadId = intent.getLongExtra("com.soltetix.messenger.chat.EXTRA_THREAD_ID", 0)
    } else {
      // With no thread id extra, the id is looked up in the background, and currentThreadId keeps
      // its prior value meanwhile.
      App.runInBackground(
        DispatchLambda(this, 10),
        ZalviNiaChatCallback(this, 1)
      )
    }

    supportActionBar?.title = contactName
    supportActionBar?.subtitle = getString(R.string.conversation_zalvinia_status_ready)

    getChatMessagesFragment()?.apply {
      val color = ContextCompat.getColor(this@ZalviNiaChatActivity, R.color.foreground)
      adapter.highlightColor = color
      adapter.incomingBubble.setColorFilter(color, PorterDuff.Mode.SRC_IN)
      adapter.outgoingBubble.setColorFilter(color, PorterDuff.Mode.SRC_IN)
      // Loads thread 0 first, before the real thread id is known.
      reload(0L)
    }

    getChatInputFragment()?.apply {
      tintColor = ContextCompat.getColor(this@ZalviNiaChatActivity, R.color.foreground)
      updateIconTints()
    }

    val titleBackgroundColor = ContextCompat.getColor(this, R.color.background)
    binding.toolbar.background = ColorDrawable(titleBackgroundColor)
    // Integer division truncates: for example, a channel value of 201 becomes 160.
    window.apply {
      // Opaque status bar at 80% of the toolbar colour's brightness
      statusBarColor = Color.rgb(
        Color.red(titleBackgroundColor) * 4 / 5,
        Color.green(titleBackgroundColor) * 4 / 5,
        Color.blue(titleBackgroundColor) * 4 / 5
      )
    }

    binding.backgroundLayout.apply {
      setBackgroundColor(ContextCompat.getColor(this@ZalviNiaChatActivity, R.color.detail))
    }

    getChatInputFragment()?.let {
      // Throws if the input fragment has no edit text.
      keyboardEditText = it.editText!!
    }

    keyboardContainer = binding.frameContainer

    getChatMessagesFragment()
      ?.apply { setContact(Contact(searchQuery, contactName ?: "")) }

    // A zero thread id means none was given, so the second reload is skipped until the
    // lookup finishes.
    if (currentThreadId != 0L) {
      getChatMessagesFragment()?.reload(currentThreadId)
    }

    binding.titleView.text = getString(R.string.chat_requires_empty_thread, contactName)

    binding.actionButton.setOnClickListener(
      ZalviNiaChatClickListener(this, 0)
    )

    // Skipped when the activity is recreated from saved state, so shared content is not applied
    // twice.
    if ((savedInstanceState == null) && (app.zalviNia.status == 3)
        && (app.zalviNia.peer == zalviNiaAddress)) {


      val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.showSoftInput(getChatInputFragment()?.editText, 0)

      val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
        ?: intent.getStringExtra("sms_body")
      val image = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        ?: intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
          ?.let { it.first() }

      // When both an image and text are present, only the image is sent and the text is ignored.
      if (image != null) {
        sendMultimedia(image)
      } else if (text != null) {
        getChatInputFragment()?.setInputText(text.toString())
        // The text is placed in the input, and the runnable is posted half a second later.
        binding.root.postDelayed(ZalviNiaChatRunnable(this, 0), 500)
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    super.onCreateOptionsMenu(menu)
    menuInflater.inflate(R.menu.chat, menu)
    // If the styled view is not a LottieAnimationView, lottieView stays null and every later
    // spinner call does nothing.
    lottieView = styleMenuItem(menu?.findItem(R.id.menu_zalvinia)) as? LottieAnimationView
    lottieView?.apply {
      scaleX = 1 / 16f
      scaleY = 1 / 16f

      setAnimation(R.raw.spinner)
      // Loops until onPrepareOptionsMenu cancels it.
      repeatCount = ValueAnimator.INFINITE

      setOnClickListener(
        ZalviNiaChatClickListener(this@ZalviNiaChatActivity, 1)
      )
    }
    return true
  }

  override fun onPause() {
    super.onPause()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(threadStatusReceiver)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    val isZalviNiaThread = isZalviNiaThread()
    if (isZalviNiaThread) {
      lottieView?.playAnimation()
    } else {
      lottieView?.cancelAnimation()
    }

    // Each menu preparation adds a colour filter built from the current thread check.
    lottieView?.addValueCallback(
      KeyPath("**"),
      LottieProperty.COLOR_FILTER,
      ChatColorFilter(this, isZalviNiaThread, 0)
    )

    return super.onPrepareOptionsMenu(menu)
  }

  override fun onResume() {
    super.onResume()
    refreshChatState()

    LocalBroadcastManager.getInstance(this).registerReceiver(
      threadStatusReceiver,
      IntentFilter("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED")
    )
  }

  override fun createFragment(panelsId: Int): Fragment? {
    return super.createFragment(panelsId)
      ?.apply {
        // Panel 4 gets a fresh bundle, which replaces any arguments the base fragment already
        // carried.
        if (panelsId == 4) {
          arguments = Bundle().apply {
            putBoolean("showSchedule", false)
          }
        }
      }
  }

  override fun applyKeyboardState(panelsId: Int) {
    super.applyKeyboardState(panelsId)

    if (panelsId == 2) {
      val emoji = getFragment(panelsId) as EmojiKeyboardFragment
      // Recolours the emoji indicator each time panel 2 is applied.
      emoji.setIndicatorColor(ContextCompat.getColor(this, R.color.foreground))
    }

    if (panelsId == 3) {
      val stickers = getFragment(panelsId) as StickerKeyboardFragment
      val color = ContextCompat.getColor(this, R.color.foreground)
      stickers.tabIndicatorColor = color
      // The safe calls skip tinting while the sticker panel has no binding.
      stickers.binding?.tabs?.setSelectedTabIndicatorColor(color)
      stickers.binding?.let { ErrorLogger.tintImageButton(color, it.actionButton) }
    }
  }

  companion object {

    /**
     * The tab id passed to the callback after selected items are processed.
     */
    private const val DEFAULT_TAB_ID = 0
  }
}
