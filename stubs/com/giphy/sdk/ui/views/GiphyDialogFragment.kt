// Stand-in for the Giphy SDK's picker dialog: searching needs Giphy's servers, so it shows that no GIFs could be loaded and reports its dismissal.
package com.giphy.sdk.ui.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings

class GiphyDialogFragment : DialogFragment() {
    private var settings = GPHSettings()

    interface GifSelectionListener {
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType)

        fun onDismissed(selectedContentType: GPHContentType)

        fun didSearchTerm(term: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("No GIFs could be loaded: no network connection.")
            .setPositiveButton(android.R.string.ok, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? GifSelectionListener)?.onDismissed(settings.mediaTypeConfig.first())
    }

    companion object {
        @JvmStatic
        fun newInstance(settings: GPHSettings) = GiphyDialogFragment().also { it.settings = settings }
    }
}
