package utilities

import android.widget.ImageView
import android.widget.TextView
import app.util.StreamUtils

/** A contact's avatar: the photo when there is one, else the first letter on a coloured circle. */
fun loadContactPhoto(letterView: TextView?, photoView: ImageView?, name: String?, number: String?, photoUri: String?, color: Int?) =
    StreamUtils.loadAvatar(letterView, photoView, name, number, photoUri, color)
