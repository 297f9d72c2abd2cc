/*
 * Fragment that lists ringtones of the kind chosen by its "type" argument. Type 0 lists system
 * notification sounds, type 1 lists the custom set read from a JSON manifest in app storage, and
 * any other type lists music files kept in preferences. Types 1 and 2 show an empty state when
 * they have no items: type 1 shows a download prompt and type 2 shows a file picker. A picked file
 * comes back through onActivityResult and is imported into app storage. If reading it throws
 * SecurityException, the fragment asks for the storage permission and retries the import once that
 * permission is granted.
 */
package app.contacts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.media.RingtoneManager
import androidx.appcompat.widget.w1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.DispatchLambda
import app.notify.BaseActivity
import app.notify.RingtoneListTypeToken
import ads.ResourceDownloadViewHolder
import com.google.gson.Gson
import com.soltetix.messenger.R
import com.soltetix.messenger.Ringtone
import com.soltetix.messenger.main.SettingsRingtoneActivity
import java.io.File
import java.util.UUID

/**
 * The view binding exists only between onCreateView and onDestroyView, and each method that uses
 * it does nothing while it is null.
 */
class RingtoneSettingsFragment : Fragment() {
  private var viewBinding: w1_2? = null
  /**
   * Holds the Uri whose import hit SecurityException until the permission result arrives; it is
   * cleared only when the permission is granted.
   */
  private var pendingUri: Uri? = null
  /**
   * Exists only for an empty type 1 list, and onStart and onStop register and unregister its
   * receiver while it exists.
   */
  private var downloadPrompt: ResourceDownloadViewHolder? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(2131558542, container, false)
    // Binds the inflated layout; the first view that is not found is reported.
    var missingId = 2131361978
    // The do-while(false) is a block that break can leave, so reaching the throw means missingId
    // holds the id of the first view that was not found.
    bind@ do {
      val button = view.findViewById<Button>(missingId) ?: break@bind
      missingId = 2131361988
      val secondButton = view.findViewById<Button>(missingId) ?: break@bind
      missingId = 2131362349
      val image = view.findViewById<ImageView>(missingId) ?: break@bind
      missingId = 2131362397
      val emptyLayout = view.findViewById<LinearLayout>(missingId) ?: break@bind
      missingId = 2131362589
      // The progress bar must exist for binding to succeed, but it is not kept.
      view.findViewById<ProgressBar>(missingId) ?: break@bind
      missingId = 2131362599
      val list = view.findViewById<RecyclerView>(missingId) ?: break@bind
      missingId = 2131362771
      val firstText = view.findViewById<TextView>(missingId) ?: break@bind
      missingId = 2131362832
      val secondText = view.findViewById<TextView>(missingId) ?: break@bind
      // This cast throws if the layout root is not a ConstraintLayout.
      val root = view as ConstraintLayout
      viewBinding = w1_2(root, button, secondButton, image, emptyLayout, list, firstText, secondText)
      return root
    } while (false)
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = viewBinding ?: return
    (binding.g as? RecyclerView)?.let { list ->
      list.layoutManager = LinearLayoutManager(view.context)
    }
    // Runs after the layout manager is set, so the adapter attached in reloadRingtones has one.
    reloadRingtones()
  }

  override fun onStart() {
    super.onStart()
    downloadPrompt?.registerReceiver()
  }

  override fun onStop() {
    super.onStop()
    downloadPrompt?.unregisterReceiver()
  }

  override fun onResume() {
    // Rebinds the current rows without rebuilding them; only reloadRingtones replaces the adapter.
    super.onResume()
    (viewBinding?.g as? RecyclerView)?.adapter?.notifyDataSetChanged()
  }

  override fun onDestroyView() {
    // Clearing the binding makes reloadRingtones and onResume return early once the views are
    // gone. onStop has already unregistered the prompt by this point.
    viewBinding = null
    downloadPrompt = null
    super.onDestroyView()
  }

  @Deprecated("Replace with Activity Result Contracts API.")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val uri = data?.data
    // Only request 1 with RESULT_OK and a data Uri starts an import; every result is still passed
    // to super.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && uri != null) {
      importRingtone(uri)
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  @Deprecated("Replace with Activity Result Contracts API.")
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    val uri = pendingUri
    // On denial or an empty result, pendingUri stays set and nothing is imported.
    if (requestCode == 2 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && uri != null) {
      pendingUri = null
      importRingtone(uri)
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Builds a new adapter for the current type and switches between the empty layout and the list's
   * button. importRingtone calls this again, so a new item replaces the empty state.
   */
  fun reloadRingtones() {
    val currentActivity = context ?: return
    val binding = viewBinding ?: return
    // Missing arguments give type 0.
    val type = arguments?.getInt("type") ?: 0
    val ringtones = when (type) {
      0 -> buildSystemRingtones(currentActivity)
      1 -> buildCustomRingtones(currentActivity)
      else -> com.bumptech.glide.c_2.e(currentActivity).prefs.musicRingtones
    }
    (binding.g as RecyclerView).adapter = RingtoneAdapter(ringtones, this, type, binding)

    val baseActivity = activity as? BaseActivity
    val empty = ringtones.isEmpty()
    // Type 0 never shows the empty state because its list always has the "none" row. An empty list
    // of type 3 or higher goes to the else branch.
    if (empty && (type == 1 || type == 2)) {
      (binding.f as LinearLayout).visibility = View.VISIBLE
      (binding.b as Button).visibility = View.GONE

      if (type == 1) {
        // An existing prompt is reused across reloads. One created from onViewCreated is
        // registered at the next onStart.
        downloadPrompt = downloadPrompt ?: ResourceDownloadViewHolder(
          root = binding.f as LinearLayout,
          resourcePath = "ringtones.zip",
          drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_music, null)!!,
          text = R.string.ringtones_download_title.let { getString(it) },
          idleTextRes = R.string.ringtones_download
        ).apply {
          callback = DispatchLambda(this@RingtoneSettingsFragment, 20)
        }
      } else if (type == 2) {
        (binding.d as ImageView).setImageResource(R.drawable.ic_photo)
        (binding.i as TextView).text = R.string.settings_theme_custom.let { getString(it) }
        (binding.c as TextView).text = R.string.settings_ringtone_description.let { getString(it) }
        (binding.a as Button).text = R.string.settings_ringtone_picker.let { getString(it) }
        (binding.a as Button).setOnClickListener(
          RingtonePickerListener(baseActivity, this, 0)
        )
      }
    } else {
      (binding.f as LinearLayout).visibility = View.GONE
      // Once items exist the download prompt's receiver is released and the prompt discarded, so
      // onStart and onStop no longer register or unregister it.
      downloadPrompt?.unregisterReceiver()
      downloadPrompt = null
      (binding.b as Button).visibility = if (type == 2) View.VISIBLE else View.GONE
      (binding.b as Button).setOnClickListener(
        RingtonePickerListener(baseActivity, this, 1)
      )
    }
  }

  /**
   * Returns without doing anything if the context is gone, the query returns null or it finds no
   * row.
   */
  private fun importRingtone(uri: Uri) {
    val currentActivity = context ?: return
    try {
      // Column 0 is the artist and column 1 is the title, so an entry shows as "title (artist)",
      // e.g. "Song (Band)".
      val cursor = currentActivity.contentResolver.query(uri, arrayOf("artist", "title"), null, null, null) ?: return
      cursor.use { ringtoneCursor ->
        if (!ringtoneCursor.moveToNext()) return
        // A random name keeps each import from overwriting earlier ones, and mkdirs creates the
        // ringtones folder on the first import.
        val destination = File(currentActivity.filesDir, "ringtones/${UUID.randomUUID()}.mp3").also {
          it.parentFile?.mkdirs()
        }
        currentActivity.contentResolver.openAssetFileDescriptor(uri, "r")?.use { descriptor ->
          destination.outputStream().use { outputStream ->
            descriptor.createInputStream().copyTo(outputStream)
          }
        }
        // The "music:" prefix marks imported files, as "system:" and "custom:" mark the other two
        // lists.
        val importedRingtone = Ringtone(
          uri = "music:" + androidx.core.content.FileProvider.getUriForFile(currentActivity, "com.messenger.secure.sms.fileprovider", destination),
          name = "${ringtoneCursor.getString(1)} (${ringtoneCursor.getString(0)})",
        )
        com.bumptech.glide.c_2.e(currentActivity).prefs.addMusicRingtone(importedRingtone)
        (activity as? SettingsRingtoneActivity)?.initialRingtone = importedRingtone.uri
        reloadRingtones()
      }
    } catch (error: SecurityException) {
      // The Uri is saved so that onRequestPermissionsResult can retry it under request code 2.
      pendingUri = uri
      requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 2)
    }
  }

  /**
   * The first row has a null uri and is labelled "none"; each notification sound after it gets the
   * "system:" prefix.
   */
  private fun buildSystemRingtones(currentActivity: Context): List<Ringtone> {
    val ringtones = mutableListOf<Ringtone>()
    val manager = RingtoneManager(currentActivity)
    manager.setType(RingtoneManager.TYPE_NOTIFICATION)
    ringtones.add(Ringtone(null, currentActivity.getString(R.string.none)))
    manager.cursor.use { ringtoneCursor ->
      while (ringtoneCursor.moveToNext()) {
        // The uri is looked up at the cursor's own position, so it matches the title read from
        // column 1 of the same row.
        val uri = manager.getRingtoneUri(ringtoneCursor.position)
        ringtones.add(Ringtone("system:$uri", ringtoneCursor.getString(1)))
      }
    }
    return ringtones
  }

  private fun buildCustomRingtones(currentActivity: Context): List<Ringtone> {
    val ringtones = mutableListOf<Ringtone>()
    val manifestFile = File(currentActivity.filesDir, "ringtones/ringtones.json")
    // A missing manifest gives an empty list, which makes type 1 show the download prompt.
    if (!manifestFile.exists()) return ringtones

    // A malformed manifest makes fromJson throw, and nothing here catches it. Each entry's
    // filename maps to ringtones/<filename>.mp3, which is shared through the FileProvider.
    val items = Gson().fromJson<List<Ringtone.Companion.Custom>>(manifestFile.readText(), RingtoneListTypeToken().type)
    items.forEach { item ->
      val ringtoneFile = File(currentActivity.filesDir, "ringtones/${item.filename}.mp3")
      ringtones.add(
        Ringtone(
          uri = "custom:${androidx.core.content.FileProvider.getUriForFile(currentActivity, "com.messenger.secure.sms.fileprovider", ringtoneFile)}",
          name = item.name
        )
      )
    }
    return ringtones
  }
}
