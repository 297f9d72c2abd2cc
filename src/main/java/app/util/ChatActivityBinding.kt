package app.util

import android.view.LayoutInflater
import android.view.SurfaceView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.soltetix.messenger.R
import com.soltetix.messenger.utils.QuickReplyView

/**
 * Views of the activity_chat layout (inflate) or of the chat_activity menu (the constructor with
 * its fourteen buttons); each instance holds only the views of its own layout.
 */
class ChatActivityBinding private constructor(val root: ConstraintLayout) {
    lateinit var background: ImageView
    lateinit var toolbar: Toolbar
    lateinit var bannerContainer: FrameLayout
    lateinit var coordinator: CoordinatorLayout
    lateinit var panel: LinearLayout
    lateinit var quickReply: QuickReplyView
    lateinit var quickReplyButton: ImageButton
    lateinit var scheduleBar: LinearLayout
    lateinit var scheduleText: TextView
    lateinit var button: Button
    lateinit var inputFrame: FrameLayout
    lateinit var cameraSurface: SurfaceView
    lateinit var progress: ProgressBar
    lateinit var button1: Button
    lateinit var button2: Button
    lateinit var button3: Button
    lateinit var button4: Button
    lateinit var button5: Button
    lateinit var button6: Button
    lateinit var button7: Button
    lateinit var button8: Button
    lateinit var button9: Button
    lateinit var button10: Button
    lateinit var button11: Button
    lateinit var button12: Button
    lateinit var button13: Button

    val rootLayout: ConstraintLayout get() = root
    val quickReplyView: QuickReplyView get() = quickReply
    val imageButton: ImageButton get() = quickReplyButton
    val progressBar: ProgressBar get() = progress
    val scheduleContainer: LinearLayout get() = scheduleBar
    val actionButton: Button get() = button12

    constructor(
        root: ConstraintLayout, button: Button, button1: Button, button2: Button, button3: Button,
        button4: Button, button5: Button, button6: Button, button7: Button, button8: Button,
        button9: Button, button10: Button, button11: Button, button12: Button, button13: Button,
    ) : this(root) {
        this.button = button
        this.button1 = button1
        this.button2 = button2
        this.button3 = button3
        this.button4 = button4
        this.button5 = button5
        this.button6 = button6
        this.button7 = button7
        this.button8 = button8
        this.button9 = button9
        this.button10 = button10
        this.button11 = button11
        this.button12 = button12
        this.button13 = button13
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChatActivityBinding {
            val view = inflater.inflate(R.layout.activity_chat, null, false)
            return ChatActivityBinding(view as ConstraintLayout).apply {
                background = view.requireViewById(R.id.background)
                toolbar = view.requireViewById(R.id.toolbar)
                bannerContainer = view.requireViewById(R.id.bannerContainer)
                coordinator = view.requireViewById(R.id.coordinator)
                panel = view.requireViewById(R.id.panel)
                quickReply = view.requireViewById(R.id.quickReply)
                quickReplyButton = view.requireViewById(R.id.quickReplyButton)
                scheduleBar = view.requireViewById(R.id.scheduleBar)
                scheduleText = view.requireViewById(R.id.scheduleText)
                button = view.requireViewById(R.id.button)
                inputFrame = view.requireViewById(R.id.inputFrame)
                cameraSurface = view.requireViewById(R.id.cameraSurface)
                progress = view.requireViewById(R.id.progress)
            }
        }
    }
}
