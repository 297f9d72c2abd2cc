/*
 * Handles the search buttons of ChatsTabFragment. Types 0 and 1 step backward and forward through
 * the fragment's match positions, and any other type launches voice recognition.
 */
package app.chat.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View

class SearchNavClickListener(val owner: ChatsTabFragment,
                             val type: Int) : View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        val positions = owner.positions
        // If the current position is not in the list, indexOf gives -1: previous does nothing, and
        // next moves to the first match.
        var i = positions.indexOf(owner.currentPosition)
        if (i > 0) {
          owner.currentPosition = positions[--i]
          val position = owner.currentPosition
          owner.binding?.recyclerView?.scrollToPosition(position)
        }
      }
      1 -> {
        val positions = owner.positions
        var i = positions.indexOf(owner.currentPosition)
        // At the last match, next leaves the position unchanged.
        if (i < positions.size - 1) {
          owner.currentPosition = positions[++i]
          val position = owner.currentPosition
          owner.binding?.recyclerView?.scrollToPosition(position)
        }
      }
      else -> {
        try {
          val voiceIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
          voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
          // Request code 1 is the code that ChatsTabFragment.onActivityResult reads back into the
          // search field.
          owner.startActivityForResult(voiceIntent, 1)
        } catch (e: ActivityNotFoundException) {
          // No speech recognizer available; ignore the click
        }
      }
    }
  }
}
