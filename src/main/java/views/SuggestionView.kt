package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.soltetix.messenger.R

/** A header inviting the user to start a new chat with an emoji or a sticker. */
class SuggestionView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.suggestion_view, this, true)
    }

    fun setOnClose(listener: View.OnClickListener) = findViewById<View>(R.id.suggestionClose)!!.setOnClickListener(listener)

    fun setOnEmoji(listener: View.OnClickListener) = findViewById<View>(R.id.suggestionEmoji)!!.setOnClickListener(listener)

    fun setOnSticker(listener: View.OnClickListener) = findViewById<View>(R.id.suggestionSticker)!!.setOnClickListener(listener)
}
