package com.soltetix.messenger

import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashWaitsForBackgroundLoadingThenOpensTheMainScreenWithItsTabs() {
        val app = RuntimeEnvironment.getApplication() as App
        // the user has granted what the app asks for and made it the default SMS app
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_SMS)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        for (i in 0 until 50) {
            if (!app.loadingInBackground) break
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(1, app.prefs.prefs.getInt("appStartCount", 0))

        val screen = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = screen.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(app.mainActivityFragments.size, titles.size)
        assertTrue(titles.toString(), titles.containsAll(listOf(main.getString(R.string.tab_contacts), main.getString(R.string.tab_games))))

        // another app starts the open app with SENDTO: the system hands the main screen the new intent when its
        // launch mode says so, otherwise it makes a second main screen
        val again = shadowOf(Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550002222"))).setup().get()).nextStartedActivity
        if (app.packageManager.getActivityInfo(again.component!!, 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE) Robolectric.buildActivity(MainActivity::class.java, again).setup()
        else screen.newIntent(again)
        shadowOf(Looper.getMainLooper()).idle()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals("${ChatActivity::class.java.name} smsto:+15550002222", "${chat.component!!.className} ${chat.dataString}")
        assertTrue(Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get().apply { onBackPressed() }.isFinishing)
        for (i in 0 until tabs.tabCount) { tabs.getTabAt(i)!!.select(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(tabs.tabCount - 1, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
