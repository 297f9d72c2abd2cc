/*
 * Runs an input panel under the editor that shows either the system soft keyboard or a fragment
 * keyboard, chosen by an integer state. setKeyboardState switches states, removing the "keyboard"
 * fragment, showing or hiding the IME and resizing keyboardContainer; subclasses supply fragments
 * and react through applyKeyboardState. onPause stores the state and drops the soft keyboard,
 * onResume restores it, and onStop collapses the panel if the soft keyboard had been up.
 * Subclasses must set keyboardEditText and keyboardContainer before onResume.
 */
package app.notify

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.M_2
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.tasks.KeyboardRetryRunnable
import com.google.android.exoplayer2.util.b_2
import com.soltetix.messenger.utils.ImeEditText

abstract class KeyboardActivity : BaseActivity() {
    lateinit var keyboardContainer: FrameLayout
    lateinit var keyboardEditText: ImeEditText
    @JvmField var keyboardState = 0
    val fragmentCache = mutableMapOf<Int, Fragment?>()
    var pendingKeyboardState = 0

    abstract fun applyKeyboardState(state: Int)

    abstract fun createFragment(state: Int): Fragment?

    fun setKeyboardVisible(visible: Boolean) {
        keyboardContainer.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // A height of zero or less leaves the container's height untouched; in landscape it is
            // capped at half the shorter screen side, so on 1080 x 2340 a saved 700 becomes 540
            // while 480 stays.
            val savedHeight = app.prefs.prefs.getInt("keyboardHeight", 480)
            if (savedHeight > 0) {
                var computedHeight = savedHeight
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val metrics = android.util.DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(metrics)
                    computedHeight = Math.min(Math.min(metrics.widthPixels, metrics.heightPixels) / 2, computedHeight)
                }
                val lp = keyboardContainer.layoutParams
                lp.height = computedHeight
                keyboardContainer.layoutParams = lp
            }
        }
    }

    override fun onPause() {
        super.onPause()
        M_2.u(keyboardEditText, null)
        // Only the soft-keyboard state is cleared; fragment states stay set, so onResume's call
        // finds them equal and does nothing.
        pendingKeyboardState = keyboardState
        if (keyboardState == 1) {
            setKeyboardState(0)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!this::keyboardEditText.isInitialized) {
            throw RuntimeException("KeyboardActivity.keyboardEditText property must be initialized at this point")
        }
        if (!this::keyboardContainer.isInitialized) {
            throw RuntimeException("KeyboardActivity.keyboardContainer property must be initialized at this point")
        }
        setKeyboardState(pendingKeyboardState)
        pendingKeyboardState = 0
    }

    public final override fun onStop() {
        super.onStop()
        if (pendingKeyboardState == 1) {
            setKeyboardVisible(false)
            pendingKeyboardState = 0
        }
    }

    /** Sets keyboard [state] (0 hides them all) and leaves the screen. */
    fun navigateUp(state: Int) {
        setKeyboardState(state)
        onBackPressed()
    }

    fun getFragment(state: Int): Fragment? {
        // containsKey rather than a null check caches null results too, so createFragment runs at
        // most once per state.
        if (!fragmentCache.containsKey(state)) {
            fragmentCache[state] = createFragment(state)
        }
        return fragmentCache[state]
    }

    // States: 0 hides every keyboard, 1 shows the system soft keyboard, any other value shows a keyboard fragment
    fun setKeyboardState(state: Int) {
        if (keyboardState == state || isFinishing) return
        
        val insets = ViewCompat.getRootWindowInsets(keyboardEditText)
        val imeVisible = insets?.isVisible(WindowInsetsCompat.Type.ime())
        
        // When the IME already matches the request, only the field is synced and nothing is shown
        // or hidden.
        if ((state == 1 && imeVisible == true) || (keyboardState == 1 && state == 0 && imeVisible == false)) {
            keyboardState = state
            return
        }
        
        val previousState = keyboardState
        keyboardState = state
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        
        when (state) {
            0 -> {
                if (previousState == 1) {
                    val token = (currentFocus ?: keyboardEditText).windowToken
                    val handler = Handler(Looper.getMainLooper())
                    // Leaving the soft keyboard hides it through a result-receiving callback on
                    // the main looper; leaving a fragment state calls applyKeyboardState straight
                    // away.
                    imm.hideSoftInputFromWindow(token, 0, PhoneCallback(this, state, handler, 0))
                } else {
                    applyKeyboardState(state)
                }
                
                val frag = supportFragmentManager.findFragmentByTag("keyboard")
                if (frag != null) {
                    supportFragmentManager.beginTransaction().remove(frag).commit()
                }
                setKeyboardVisible(false)
            }

            1 -> {
                val frag = supportFragmentManager.findFragmentByTag("keyboard")
                if (frag != null) {
                    // Removal can throw IllegalStateException, for example after the state was
                    // saved; it is swallowed so the soft keyboard is still requested.
                    try {
                        supportFragmentManager.beginTransaction().remove(frag).commit()
                    } catch (ignored: IllegalStateException) {
                    }
                }
                val view = currentFocus ?: keyboardEditText
                val handler = Handler(Looper.getMainLooper())
                // If the IME refuses, the old state is restored and the request retried after 10
                // ms; on success the panel collapses because the soft keyboard takes the space.
                if (!imm.showSoftInput(view, 1, PhoneCallback(this, state, handler, 1))) {
                    keyboardState = previousState
                    keyboardEditText.postDelayed(KeyboardRetryRunnable(state, 2, this), 10L)
                } else {
                    setKeyboardVisible(false)
                }
            }

            else -> {
                // Without a fragment for this state the method returns, with keyboardState already
                // set to it.
                val fragment = getFragment(state) ?: return
                if (previousState == 1) {
                    val token = (currentFocus ?: keyboardEditText).windowToken
                    imm.hideSoftInputFromWindow(token, 0)
                }
                // A visible soft keyboard is hidden first, then b_2 runs with the fragment and
                // state 50 ms later.
                keyboardContainer.postDelayed(b_2(this, fragment, state), 50L)
            }
        }
    }
}
