package com.soltetix.messenger.translate

import app.action.ClickDispatcher
import app.dialog.ActionHandler
import app.dialog.LanguageAdapter as ConversationListFragment
import app.dialog.TranslateCallbacks
import messaging.SettingsBinding
import app.notify.BaseActivity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel

class SettingsTranslationActivity : BaseActivity() {

    val items = ArrayList<Any>()

    lateinit var binding : SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The translate switch defaults to on when the preference has never been written.
        val isTranslateEnabled = app.prefs.sharedPrefs.getBoolean("translate", true)
        binding.translateSwitch.isChecked = isTranslateEnabled

        binding.translateSwitch.setOnClickListener(ClickDispatcher(this, 1))

        binding.list.layoutManager = LinearLayoutManager(this)
        val adapter = ConversationListFragment(this, 0)
        binding.list.adapter = adapter

        // The list is filled asynchronously once the downloaded translation models are known;
        // until then the adapter stays empty.
        RemoteModelManager.getInstance()
            .getDownloadedModels(TranslateRemoteModel::class.java)
            .addOnSuccessListener(TranslateCallbacks(ActionHandler(0, this, adapter), 0))

        adContainer = binding.adContainer
    }

}
