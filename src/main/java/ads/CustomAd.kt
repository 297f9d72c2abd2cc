/*
 * Holds resource ids for a title, text, icon and image, plus an optional intent and action that
 * both default to null.
 */
package ads

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CustomAd(
    @param:StringRes val title: Int, @param:StringRes val text: Int,
    @param:DrawableRes val icon: Int, @param:DrawableRes val image: Int,
    val intent: Intent? = null, val action: (() -> Unit)? = null
)
