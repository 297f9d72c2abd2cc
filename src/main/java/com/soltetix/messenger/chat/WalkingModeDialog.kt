package com.soltetix.messenger.chat

import android.os.Bundle
import android.view.View
import app.chat.ui.WalkingModeClickListener
import app.notify.BaseActivity
import com.soltetix.messenger.R

/** Introduces walking mode once; OK ends with RESULT_OK, which ChatActivity takes as consent. */
class WalkingModeDialog : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.walking_mode_dialog)
        setFinishOnTouchOutside(false)
        requireViewById<View>(R.id.buttonClose).setOnClickListener(WalkingModeClickListener(this, 0))
        requireViewById<View>(R.id.buttonOk).setOnClickListener(WalkingModeClickListener(this, 1))
    }
}
