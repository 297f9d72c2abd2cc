package app.chat.ui

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** A dialog offering choices; the chosen one (1 or 2) goes to [onChoice]. */
open class OptionDialog(context: Context, val onChoice: (Int) -> Unit) : AppCompatDialog(context)
