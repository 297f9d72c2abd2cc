package com.soltetix.messenger.zalvinia

import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.AdClickListener
import app.action.EventReceiver
import app.dialog.ContentAdapter
import app.notify.BaseActivity
import app.runnable.AdRefreshRunnable
import com.soltetix.messenger.R
import zalvinia.ZalviNiaClickListener
import zalvinia.ZalviNiaDialogListener

/** Nearby chat over Wi-Fi Direct: its status, an on/off button and the people found. */
class ZalviNiaActivity : BaseActivity() {
    private val statusReceiver = EventReceiver(this, 8)
    private lateinit var statusText: TextView
    private lateinit var toggleButton: Button
    private lateinit var addresses: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.zalvinia_activity)
        statusText = findViewById<TextView>(R.id.zalviNiaStatus)!!
        toggleButton = findViewById<Button>(R.id.zalviNiaToggle)!!
        addresses = findViewById<RecyclerView>(R.id.zalviNiaAddresses)!!
        findViewById<View>(R.id.zalviNiaInfo)!!.setOnClickListener(ZalviNiaClickListener(this, 0))
        addresses.layoutManager = LinearLayoutManager(this)
        addresses.adapter = ContentAdapter(this, 1)
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, IntentFilter("com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED"))
        updateStatus()
        if (savedInstanceState == null && intent.getBooleanExtra("com.soltetix.messenger.zalvinia.EXTRA_TURNON", false)) {
            addresses.post(AdRefreshRunnable(this, 26))
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        super.onDestroy()
    }

    /** Shows the current status and what the button will do. */
    fun updateStatus() {
        val zalviNia = app.zalviNia
        val name = zalviNia.peer?.second.orEmpty()
        statusText.text = when (zalviNia.status) {
            0 -> getString(R.string.zalvinia_off)
            1 -> getString(R.string.zalvinia_activating_service)
            2 -> getString(R.string.zalvinia_scanning, name)
            else -> getString(R.string.zalvinia_connected, name)
        }
        val off = zalviNia.status == 0
        toggleButton.setText(if (off) R.string.zalvinia_turn_on else R.string.zalvinia_turn_off)
        toggleButton.setOnClickListener(ZalviNiaClickListener(this, if (off) 1 else 2))
        addresses.adapter?.notifyDataSetChanged()
    }

    fun connect() = turnOn()

    /** Starts the search; a profile name is asked for first when there is none, since peers see it. */
    fun turnOn() {
        if (!app.prefs.profileName.isNullOrEmpty()) {
            toggle()
            return
        }
        val view = layoutInflater.inflate(R.layout.view_textfield, null)
        val dialog = AlertDialog.Builder(this).setView(view).show()
        view.findViewById<View>(R.id.okButton)!!.setOnClickListener(AdClickListener(view.findViewById<EditText>(R.id.textEdit)!!, 5, this, dialog))
    }

    /** Starts searching when off and Wi-Fi and location are on (else offers their settings); stops when on. */
    fun toggle() {
        val zalviNia = app.zalviNia
        if (zalviNia.status != 0) {
            zalviNia.reset()
        } else if (!(applicationContext.getSystemService(WIFI_SERVICE) as WifiManager).isWifiEnabled) {
            settingsDialog(R.string.zalvinia_wifi_off, 0)
        } else if (!(getSystemService(LOCATION_SERVICE) as LocationManager).isLocationEnabled) {
            settingsDialog(R.string.zalvinia_location_off, 1)
        } else {
            zalviNia.startSearch()
        }
        updateStatus()
    }

    private fun settingsDialog(message: Int, kind: Int) {
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(R.string.buttonOK, ZalviNiaDialogListener(this, kind))
            .setNegativeButton(R.string.buttonCancel, null)
            .show()
    }
}
