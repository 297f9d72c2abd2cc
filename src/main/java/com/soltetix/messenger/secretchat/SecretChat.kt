/*
 * Deletes one message when a broadcast arrives. The receiver reads the message id, removes its
 * pending-delete record, and asks the message provider to delete the message for everyone only
 * when that record's thread counts as a secret thread.
 */
package com.soltetix.messenger.secretchat

import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import com.bumptech.glide.c_2
import com.soltetix.messenger.db.Provider

class SecretChat {

    class DeleteMessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val messageId = intent.getLongExtra("id", 0)
            // The record is removed before the check, so a repeated broadcast for the same id
            // finds no record. A missing record or list falls back to thread id 0.
            val rawData = c_2.e(context).secretChat.pendingDeletes?.remove(messageId)

            if (c_2.e(context).secretChat.isSecretThread(rawData?.threadId ?: 0L)) {
                val uri = ContentUris.withAppendedId(Provider.messageUri, messageId)
                context.contentResolver.delete(uri.buildUpon().appendQueryParameter("deleteForEveryone", "true").build(), null, null)
            }
        }
    }

}
