/*
 * Extends an AppCompat edit text to advertise image content to the keyboard and to let a caller
 * intercept keys before the IME sees them. The superclass input connection is wrapped by
 * CacheFormat with a TranslateCallbacks listener, and imeListener, when set, fully replaces the
 * default pre-IME key handling.
 */
package com.soltetix.messenger.utils

import compat.CacheFormat
import app.dialog.TranslateCallbacks

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatEditText

class ImeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    var imeListener: ((Int, KeyEvent?) -> Boolean)? = null
    var richContentListener: ((Uri) -> Unit)? = null

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        CacheFormat.setContentMimeTypes(editorInfo, arrayOf("image/*"))
        val contentListener = TranslateCallbacks(this, 10)
        val inputConnection = super.onCreateInputConnection(editorInfo)
        // A null connection from the superclass is returned as null without wrapping.
        return inputConnection?.let { CacheFormat.createWrapper(it, editorInfo, contentListener) }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        return when (imeListener != null) {
            // The listener's result is returned as is, so returning false passes the event on but
            // skips super.onKeyPreIme.
            true -> imeListener?.invoke(keyCode, event) as Boolean
            else -> super.onKeyPreIme(keyCode, event)
        }
    }

}
