/*
 * Holds one sticker's medium and large image URIs as a value type.
 */
package evberen

import android.net.Uri

data class Sticker(
        @JvmField val mediumImageUri: Uri,
        @JvmField val largeImageUri: Uri)
