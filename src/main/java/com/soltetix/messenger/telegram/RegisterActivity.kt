package com.soltetix.messenger.telegram

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import app.action.AdClickListener
import app.action.AuthActivity
import app.messaging.AdBinding
import app.notify.BaseActivity
import com.soltetix.messenger.R

/**
 * Telegram sign-up: first and last name. Confirming the terms (EXTRA_TERMS) sends the registration,
 * and the screen closes when the answer comes.
 */
class RegisterActivity : BaseActivity(), AuthActivity {
    lateinit var binding: AdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        val root = layoutInflater.inflate(R.layout.register_activity, null)
        binding = AdBinding(root, root.findViewById<EditText>(R.id.registerFirstName), root.findViewById<EditText>(R.id.registerLastName),
            root.findViewById<Button>(R.id.registerButton), root.findViewById<ProgressBar>(R.id.registerProgress))
        setContentView(root)
        val terms = intent.getStringExtra("com.soltetix.messenger.telegram.EXTRA_TERMS").orEmpty()
        binding.button.setOnClickListener(AdClickListener(binding, 0, this, terms))
    }
}
