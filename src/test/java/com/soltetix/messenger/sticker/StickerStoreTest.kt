package com.soltetix.messenger.sticker

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.premium.PremiumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resserver.ResourceServer

@RunWith(RobolectricTestRunner::class)
class StickerStoreTest {
    @Test
    fun storeListsTheSetsDownloadedFromTheResourceServerAndTakingOneNeedsPremium() {
        Device.setUp()
        ResourceServer.startFor(Device.app)

        val store = Robolectric.buildActivity(EvbeRenActivity::class.java, Intent(Device.app, EvbeRenActivity::class.java)).setup().get()
        Device.runServices()
        val list = store.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()

        val opened = shadowOf(store).nextStartedActivityForResult.intent
        assertEquals(1L, opened.getLongExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", 0))
        val set = Robolectric.buildActivity(StickerSetActivity::class.java, opened).setup().get()
        assertEquals("Shapes 1", set.binding.title.text.toString())
        set.binding.secondaryButton.performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)

        // A set the store no longer lists closes its screen.
        val gone = Robolectric.buildActivity(StickerSetActivity::class.java, Intent(opened).putExtra("StickerSetActivity.EXTRA_STICKER_SET_ID", 99L)).create().get()
        assertTrue(gone.isFinishing)
    }
}
