package com.soltetix.messenger.zalvinia

import android.content.Intent
import android.location.LocationManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.Message2
import app.util.ErrorLogger
import com.google.gson.Gson
import com.soltetix.messenger.Device
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiP2pManager

/** The device's Wi-Fi P2P service for the test: its actions succeed, and the DNS-SD listeners are kept for the nearby phone's answers. */
@Implements(WifiP2pManager::class)
class WifiP2pStandIn : ShadowWifiP2pManager() {
    var services: WifiP2pManager.DnsSdServiceResponseListener? = null
    var records: WifiP2pManager.DnsSdTxtRecordListener? = null

    private fun done(l: WifiP2pManager.ActionListener?) { Handler(Looper.getMainLooper()).post { l?.onSuccess() } }
    @Implementation fun addLocalService(c: WifiP2pManager.Channel, i: WifiP2pServiceInfo, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun removeLocalService(c: WifiP2pManager.Channel, i: WifiP2pServiceInfo, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun addServiceRequest(c: WifiP2pManager.Channel, r: WifiP2pServiceRequest, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun clearServiceRequests(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun discoverServices(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun cancelConnect(c: WifiP2pManager.Channel, l: WifiP2pManager.ActionListener?) = done(l)
    @Implementation fun setDnsSdResponseListeners(c: WifiP2pManager.Channel, s: WifiP2pManager.DnsSdServiceResponseListener?,
        t: WifiP2pManager.DnsSdTxtRecordListener?) { services = s; records = t }
}

/** Its channel, which closes without the platform's connection to the Wi-Fi service. */
@Implements(WifiP2pManager.Channel::class)
class WifiP2pChannelStandIn {
    @Implementation fun close() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WifiP2pStandIn::class, WifiP2pChannelStandIn::class])
class NearbyChatTest {
    private fun texts(v: View): List<String> = listOfNotNull((v as? TextView)?.text?.toString()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun textsGoBothWaysWithANearbyPhoneAndShowInTheChat() {
        Device.setUp()
        val app = Device.app
        app.prefs.prefs.edit().putString("profileName", "Ann").apply()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val screen = Robolectric.buildActivity(ZalviNiaActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.zalviNiaToggle).performClick()
        Device.idle(1)

        // Bob's phone close by answers the discovery, then owns the group and listens on this machine
        val bob = "6f1c0a2e-1234-4a5b-8c6d-0123456789ab"
        val phone = WifiP2pDevice().apply { deviceAddress = "02:00:00:00:00:02" }
        val p2p = Shadow.extract<WifiP2pStandIn>(app.getSystemService(WifiP2pManager::class.java))
        p2p.records!!.onDnsSdTxtRecordAvailable("zalvinia._sms_p2p._tcp.local.", mapOf("id" to bob, "name" to "Bob"), phone)
        p2p.services!!.onDnsSdServiceAvailable("ZalviNia", "_sms_p2p._tcp.local.", phone)
        Device.idle(1)
        screen.findViewById<RecyclerView>(R.id.zalviNiaAddresses).getChildAt(0).performClick()
        Device.idle(1)
        assertEquals(screen.getString(R.string.zalvinia_scanning, "Bob"), screen.findViewById<TextView>(R.id.zalviNiaStatus).text.toString())

        ServerSocket(35467, 1, InetAddress.getLoopbackAddress()).use { server ->
            app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo().apply { groupFormed = true; groupOwnerAddress = InetAddress.getLoopbackAddress() })
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 13, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, WifiP2pGroup().apply { owner = phone }))
            Device.idle(1)
            server.soTimeout = 20000
            val peer = server.accept().apply { soTimeout = 20000 }
            val from = peer.getInputStream().bufferedReader()
            val to = PrintWriter(peer.getOutputStream(), true)
            Device.idle(5) { app.zalviNia.session != null }
            assertEquals("Ann", Gson().fromJson(from.readLine(), Msg::class.java).userName)
            to.println("""{"type":"hello","userId":"$bob","userName":"Bob","length":60000}""")
            to.println("""{"type":"getthis","message":"Hi Ann"}""")
            Device.idle(15) { Device.rows(Provider.messageUri, "body").isNotEmpty() }
            assertEquals(screen.getString(R.string.zalvinia_connected, "Bob"), screen.findViewById<TextView>(R.id.zalviNiaStatus).text.toString())

            val received = app.contentResolver.query(Provider.threadsUri, null, null, null, null)!!.use { it.moveToFirst(); Message2(it) }
            val chat = Robolectric.buildActivity(ZalviNiaChatActivity::class.java, ErrorLogger.buildMessageIntent(app, received)).setup().get()
            val input = chat.getChatInputFragment()!!
            assertFalse(input.isHidden)
            input.setInputText("Hi Bob")
            input.binding!!.sendFloat.performClick()
            assertEquals("Hi Bob", Gson().fromJson(from.readLine(), Msg::class.java).message)
            Device.idle(5) { texts(chat.window.decorView).containsAll(listOf("Hi Ann", "Hi Bob")) }
            assertTrue(texts(chat.window.decorView).containsAll(listOf("Hi Ann", "Hi Bob")))
            screen.findViewById<View>(R.id.zalviNiaToggle).performClick()
        }
    }
}
