package com.soltetix.messenger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.action.ClickDispatcher
import app.notify.BaseActivity

/**
 * Asks to become the default SMS app and for the required permissions; once both are had, it
 * finishes with RESULT_OK.
 */
class DefaultSmsAppActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.default_sms_app_activity)
        findViewById<View>(R.id.defaultSmsButton)!!.setOnClickListener { app.requestDefaultSmsApp(this, 1) }
        findViewById<View>(R.id.permissionsButton)!!.setOnClickListener(ClickDispatcher(this, 8))
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        update()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        update()
    }

    private fun update() {
        val isDefault = app.isDefaultSmsApp()
        val hasPermissions = app.hasAllPermissions()
        findViewById<View>(R.id.defaultSmsButton)!!.visibility = if (isDefault) View.GONE else View.VISIBLE
        findViewById<View>(R.id.permissionsButton)!!.visibility = if (hasPermissions) View.GONE else View.VISIBLE
        if (isDefault && hasPermissions) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
