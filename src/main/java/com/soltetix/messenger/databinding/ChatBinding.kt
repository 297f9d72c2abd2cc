package com.soltetix.messenger.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.soltetix.messenger.R

/** Views of layout activity_zalvinia_chat. */
class ChatBinding(val root: ConstraintLayout) {
    val backgroundLayout: View = root.findViewById<View>(R.id.backgroundLayout)!!
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val bottomBar: LinearLayout = root.findViewById<LinearLayout>(R.id.bottomBar)!!
    val titleView: TextView = root.findViewById<TextView>(R.id.titleView)!!
    val actionButton: Button = root.findViewById<Button>(R.id.actionButton)!!
    val frameContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.frameContainer)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChatBinding =
            ChatBinding(inflater.inflate(R.layout.activity_zalvinia_chat, null, false) as ConstraintLayout)
    }
}
