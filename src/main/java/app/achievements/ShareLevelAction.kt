/*
 * Acts as a callable that shares an achievement level as a link, using the level name and its
 * localized title, then reports the share.
 */
package app.achievements

import android.app.Activity
import android.net.Uri
import app.profile.onAchievementShared
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.soltetix.messenger.R
import java.net.URLEncoder

class ShareLevelAction(
        private val activity: Activity,
        private val level: AchievementLevel): () -> Unit {

    override fun invoke() {
        val content = ShareLinkContent.Builder().setContentUrl(Uri.parse("http://app-share.example/achievements/?type="
                + level.name.lowercase() + "&title=" + URLEncoder.encode(activity.getString(R.string.bronze_level + level.ordinal), "utf-8"))).build()
        ShareDialog.show(activity, content)
        onAchievementShared(activity)
    }
}
