package app.intruder.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.z_2
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.soltetix.messenger.R
import com.soltetix.messenger.lock.IntruderActivity
import com.soltetix.messenger.lock.IntruderRecord
import app.action.ActionTask
import app.db.Media2
import app.util.requestPermission
import app.views.ViewLookup
import java.io.File
import java.text.DateFormat

/**
 * Shows one intruder photo with its time, date and location buttons; the record arrives as JSON in
 * the "intruder" argument.
 */
class IntruderDetailFragment : Fragment() {
    var binding: z_2? = null
    lateinit var intruder: IntruderRecord

    /**
     * The file name comes from the record time, the same name used when loading and deleting.
     * Request code 1 is matched in onRequestPermissionsResult, which calls this again once the
     * permission is granted.
     */
    fun saveImage() {
        val media = Media2("image/jpeg",
            File(context?.filesDir, "intruder${intruder.time}.jpeg"))
        activity?.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            1,
            "${getString(R.string.file_save_permission)} \uD83D\uDE18",
            ActionTask(16, this, media))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_intruder, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_intruder, container, false)
        // Every required child is looked up in turn; the first missing one is reported by its id
        var missingId = 2131361916
        if ((ViewLookup.findChildViewById(2131361916, view) as Barrier?) != null) {
            missingId = 2131362027
            val locationButton = ViewLookup.findChildViewById(2131362027, view) as Button?
            if (locationButton != null) {
                missingId = 2131362037
                val settingsButton = ViewLookup.findChildViewById(2131362037, view) as Button?
                if (settingsButton != null) {
                    missingId = 2131362296
                    if ((ViewLookup.findChildViewById(2131362296, view) as Guideline?) != null) {
                        missingId = 2131362321
                        val photo = ViewLookup.findChildViewById(2131362321, view) as ImageView?
                        if (photo != null) {
                            missingId = 2131362769
                            val dateText = ViewLookup.findChildViewById(2131362769, view) as TextView?
                            if (dateText != null) {
                                missingId = 2131362770
                                if ((ViewLookup.findChildViewById(2131362770, view) as TextView?) != null) {
                                    missingId = 2131362823
                                    if ((ViewLookup.findChildViewById(2131362823, view) as TextView?) != null) {
                                        missingId = 2131362829
                                        val timeText = ViewLookup.findChildViewById(2131362829, view) as TextView?
                                        if (timeText != null) {
                                            missingId = 2131362830
                                            if ((ViewLookup.findChildViewById(2131362830, view) as TextView?) != null) {
                                                missingId = 2131362898
                                                val bottomView = ViewLookup.findChildViewById(2131362898, view)
                                                if (bottomView != null) {
                                                    // Every lookup passed; the root must be a
                                                    // ConstraintLayout or this cast throws.
                                                    val layout = view as ConstraintLayout
                                                    // Only the views used later are kept; the Barrier,
                                                    // Guideline and the other text views are only
                                                    // checked for presence.
                                                    binding = z_2(layout, locationButton, settingsButton,
                                                        photo, dateText, timeText, bottomView)
                                                    return layout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails, so missingId holds that view's id; getResourceName
        // turns it into a readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Drops the binding so the destroyed view tree is not held; onViewCreated reads it through a
     * null-safe call.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save_photo) {
            saveImage()
            return true
        } else if (item.itemId == R.id.menu_delete_photo) {
            // Does nothing, but still consumes the item, when the host is not IntruderActivity or
            // the record is no longer in its list.
            val activity = activity as? IntruderActivity ?: return true
            val record = intruder
            // Matches on time because this record was parsed from the argument JSON rather than
            // taken from the activity's list.
            val realRecord = activity.records
                .firstOrNull { it.time == record.time } ?: return true
            activity.records.remove(realRecord)
            File(activity.filesDir, "intruder${record.time}.jpeg").delete()
            // Persists the shortened list under the same key IntruderPhotoCallback writes, so the
            // deletion survives a restart.
            activity.app.prefs.prefs.edit()
                .putString("intruderRecords", Gson().toJson(activity.records))
                .apply()
            // With no records left there is nothing to page to, so the activity closes instead of
            // refreshing its adapters.
            if (activity.records.isEmpty()) {
                activity.finish()
                return true
            }
            (activity.binding.viewPager as ViewPager).adapter?.notifyDataSetChanged()
            (activity.binding.recyclerView as RecyclerView).adapter?.notifyDataSetChanged()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // mutate() gives this icon its own drawable state, so the red tint does not carry over to
        // other uses of the same drawable.
        menu.findItem(R.id.menu_delete_photo).icon?.let { icon ->
            icon.mutate()
            icon.setColorFilter(resources.getColor(R.color.ocl_red_main), PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        // Any denied entry falls through to the default handling; otherwise the save is retried.
        // An empty result array has no denied entry and also retries.
        if (requestCode == 1) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } else {
                saveImage()
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // intruder is first assigned here; saveImage, the delete item and the map button all read
        // it. A missing argument is parsed as an empty JSON object.
        intruder = Gson().fromJson(
            arguments?.getString("intruder", "{}") ?: "{}",
            IntruderRecord::class.java
        )
        binding?.apply {
            val file = File(view.context.filesDir, "intruder${intruder.time}.jpeg")
            val photo = c as ImageView
            Glide.with(photo).asDrawable().load(file).into(photo)
            (e as TextView).text = DateFormat.getTimeInstance(DateFormat.SHORT).format(intruder.time)
            (d as TextView).text = DateFormat.getDateInstance(DateFormat.SHORT).format(intruder.time)
            // A record at exactly 0,0 counts as having no location; that is what
            // IntruderPhotoCallback stores when no fix was available.
            val hasLocation = intruder.lat != 0.0 || intruder.lng != 0.0
            val locationButton = a as Button
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            locationButton.visibility = if (hasLocation) View.VISIBLE else View.INVISIBLE
            locationButton.setOnClickListener(MapOrSettingsClickListener(this@IntruderDetailFragment, 0))
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // A device without a "gps" provider counts as enabled, so the settings button shows
            // only when GPS exists and is switched off.
            val gpsEnabled = "gps" !in locationManager.allProviders || locationManager.isProviderEnabled("gps")
            val settingsButton = b as Button
            settingsButton.visibility = if (gpsEnabled) View.GONE else View.VISIBLE
            settingsButton.setOnClickListener(MapOrSettingsClickListener(this@IntruderDetailFragment, 1))
        }
    }
}
