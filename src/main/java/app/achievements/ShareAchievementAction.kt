/*
 * Acts as a callable that builds a share link from the lowercased type name and the URL-encoded
 * name of the matching achievement, taken from the app's gamification table. It then opens the
 * share dialog and reports the share.
 */
package app.achievements

import android.app.Activity
import android.net.Uri
import app.profile.onAchievementShared
import com.bumptech.glide.c_2
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import java.net.URLEncoder

class ShareAchievementAction(
        private val activity: Activity,
        private val achievementType: AchievementType): () -> Unit {

    override fun invoke() {
        val app = c_2.e(activity)
        val achievement = (app.gamification.second)[achievementType]
        val content = ShareLinkContent.Builder().setContentUrl(Uri.parse("http://app-share.example/achievements/?type="
                + achievementType.name.lowercase() + "&title=" + URLEncoder.encode(achievement?.name, "utf-8"))).build()
        ShareDialog.show(activity, content)
        // This is called right after the dialog is shown, with no result callback registered.
        onAchievementShared(activity)
    }
}
