/*
 * Shows a contact received as vCard text in the EXTRA_VCARD extra and lets the user save it.
 * onCreate parses the text with ez-vcard, keeps the first card and shows its formatted name. The
 * save button writes the card back to vCard text and scans it line by line. It copies the phone,
 * email, address, company, name and relation fields into an ACTION_INSERT intent for the contacts
 * app.
 */
package com.soltetix.messenger.chat

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import androidx.recyclerview.widget.LinearLayoutManager
import app.notify.BaseActivity
import contacts.ContactAdapter
import app.messaging.AdBinding
import ezvcard.Ezvcard
import ezvcard.VCard

class MmsContactActivity : BaseActivity() {

    /**
     * Set in onCreate before the button can call saveContact.
     */
    lateinit var contactCard: VCard

    lateinit var binding : AdBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.button.setOnClickListener { saveContact() }

        val vcardString = intent.getStringExtra("com.soltetix.messenger.chat.EXTRA_VCARD")

        contactCard = Ezvcard.parse(vcardString).first()

        val name = contactCard.formattedName.value

        binding.name.text = name

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = ContactAdapter(this)
    }

    private fun saveContact() {
        val intent = Intent(Intent.ACTION_INSERT)

        intent.type = ContactsContract.Contacts.CONTENT_TYPE

        // The written card is split into lines on CRLF. Each line is then split on ";", so
        // parts[0] is the property name and parts[1] is the text up to the next semicolon; for
        // example "A;B;C" gives three parts.
        val vcardParts = Ezvcard.write(contactCard).go().split("\r\n")

        for (line in vcardParts) {
            val parts = line.split(";")

            // Lines without a semicolon carry nothing this method reads, so they are skipped.
            if (parts.size < 2) continue

            // putExtra replaces an earlier value under the same key, so with several TEL lines
            // only the last one is kept; the same holds for the other fields.
            if (parts[0].startsWith("TEL")) {
                val phone = parts[1]

                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone)

            } else if (parts[0].startsWith("EMAIL")) {
                val email = parts[1]

                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email)

            } else if (parts[0].startsWith("ADR")) {
                // ADR lines are used only when they split into at least seven parts.
                if (parts.size >= 7) {
                    val address = parts[1]

                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address)
                }
            } else if (parts[0].startsWith("ORG")) {
                val organization = parts[1]

                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organization)

            } else if (parts[0].startsWith("X-ANDROID-CUSTOM")) {
                // X-ANDROID-CUSTOM lines are used only with at least four parts, and only when
                // parts[2] starts with "Relation"; parts[3] then goes into the notes field.
                if (parts.size >= 4) {
                    if (parts[2].startsWith("Relation")) {
                        intent.putExtra(ContactsContract.Intents.Insert.NOTES, parts[3])
                    }
                }

            } else if (parts[0].startsWith("FN")) {
                val name = parts[1]

                intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
            }
        }

        // The gathered fields are passed as extras to whichever app handles ACTION_INSERT.
        startActivity(intent)
    }

}
