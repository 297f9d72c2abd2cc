/*
 * Serves many screens from one BroadcastReceiver. The id fixes what target is, and target is cast
 * to that type on each broadcast. Most branches first filter on the intent action or extras and
 * then call into the target. Their jobs include filling in a login code from a notification body,
 * moving download progress bars, refreshing lists and status views, resuming splash start-up, and
 * feeding picked emoji into the focused input. Branch 10 drives WifiDirectManager's state machine
 * from Wi-Fi P2P broadcasts. A connection change reaches processNetworkChange either directly or
 * after a group-info request whose callback receives this receiver. That method decides whether
 * the change completes group creation or tears the connection down.
 */
package app.action

import ads.ResourceDownloadViewHolder
import zalvinia.CancelConnectAction
import zalvinia.GroupInfoCallback
import zalvinia.SocketOpener
import zalvinia.WifiDirectManager
import zalvinia.WifiDirectState
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.view.KeyEvent
import android.widget.EditText
import androidx.fragment.app.a_2
import androidx.fragment.app.h0_2
import app.chat.ui.ChatBaseActivity
import app.contacts.ContactListHolder
import app.dialog.ActionHandler
import app.emoji.EditTextInputConnection
import app.emoji.EmojiFragment
import app.emoji.EmojiFragment2
import app.notify.WapDeliverTask
import app.receiver.IntentHandler
import app.refresh.Refreshable
import com.bumptech.glide.c_2
import com.bumptech.glide.manager.q_2
import com.bumptech.glide.manager.r_2
import com.soltetix.messenger.App
import com.soltetix.messenger.SplashActivity
import com.soltetix.messenger.WapDeliverReceiver
import com.soltetix.messenger.zalvinia.ZalviNiaActivity
import com.soltetix.messenger.zalvinia.ZalviNiaChatActivity
import com.soltetix.messenger.main.ProfileActivity
import com.soltetix.messenger.telegram.CodeInputActivity
import com.soltetix.messenger.utils.QuickReplyView
import java.util.regex.Pattern

/**
 * A wrong id and target pairing surfaces only inside onReceive, as a ClassCastException.
 */
class EventReceiver(val target: Any, val id: Int) : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		when (id) {
			0 -> {
				// A broadcast without a body ends here, before the action is even checked.
				val pattern = intent.getStringExtra("body") ?: return
				val action = intent.action

				if (action != "com.soltetix.messenger.ACTION_NOTIFY_MESSAGE" || !pattern.contains("telegram", true)) {
					return
				}

				// The first run of digits becomes the code. For example, "Telegram code 48213, do
				// not share" fills in "48213". A body with no digits changes nothing.
				val matcher = Pattern.compile("\\d+").matcher(pattern)
				if (matcher.find()) {
					// The result code is set only when a code was actually found.
					resultCode = 0
					((target as CodeInputActivity).binding.b as EditText).setText(matcher.group())
				}
			}
			1 -> {
				// Only progress for this holder's own resourcePath is handled, so several holders
				// can listen at once.
				if (intent.action == "com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS" &&
						intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") == (target as ResourceDownloadViewHolder).resourcePath) {
					// A missing progress extra reads as 0 and is handled like a start.
					val progress = intent.getIntExtra("com.soltetix.messenger.EXTRA_PROGRESS", 0)
					// Progress 0 and 100 mark start and end, and -1 a failed download, so the
					// holder rebuilds its state; only values in between move the bar.
					if (progress == 0 || progress == 100 || progress == -1) {
						target.updateState()
						if (progress == 100) {
							// The completion callback runs only for 100, after updateState has
							// already run.
							target.callback?.invoke()
						}
					} else {
						// The first in-between value switches the bar from indeterminate to a real
						// percentage.
						target.progressBar?.isIndeterminate = false
						target.progressBar?.progress = progress
					}
				}
			}
			2 -> {
				// Only completion of either file counts. Here a missing progress defaults to -1,
				// so it can never be read as 100.
				if (intent.action == "com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS" &&
						(intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") == "emojione_android.ttf" || intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") == "animated.zip") &&
						intent.getIntExtra("com.soltetix.messenger.EXTRA_PROGRESS", -1) == 100) {
					(target as QuickReplyView).populateEmojis()
				}
			}
			// There is no action check, so every broadcast delivered here reaches handleIntent.
			3 -> (target as IntentHandler).handleIntent(intent)
			4 -> {
				(target as r_2).run {
					r_2.i.execute(q_2(this, 2))
				}
			}
			// This branch is also unfiltered: any broadcast triggers a refresh.
			5 -> (target as Refreshable).refresh()
			6 -> {
				if (intent.action == "com.soltetix.messenger.ACTION_BACKGROUND_LOADING_FINISHED") {
					(target as SplashActivity).run {
						// The flag is cleared before continueOnCreate runs, so that call already
						// sees the loading as finished.
						backgroundLoading = false
						continueOnCreate()
					}
				}
			}
			7 -> {
				c_2.e(context)
				val receiver = target as WapDeliverReceiver
				App.runInBackground(WapDeliverTask(receiver, context, intent, 1), ActionHandler(6, receiver, context))
			}
			// Only status-change broadcasts update the view, and any other action is ignored.
			8 -> if (intent.action == "com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED") (target as ZalviNiaActivity).updateStatus()
			9 -> (target as ZalviNiaChatActivity).refreshChatState()
			10 -> {
				c_2.n("WiFiDirectBroadcastReceiver.onReceive", "FINE: action = ${intent.action}")

				when (intent.action) {
					WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
						target as WifiDirectManager
						// A missing state extra counts as disabled.
						val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED)
						// A not-enabled report is dropped while the Wi-Fi radio itself is still
						// enabling. An enabled report always goes on.
						if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
							if ((context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).wifiState == WifiManager.WIFI_STATE_ENABLING) {
								return
							}
						}
						// While the manager is at NONE or below, P2P enable and disable reports
						// are ignored.
						if (target.state.isGreaterThan(WifiDirectState.NONE)) {
							val enabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED
							c_2.n("WifiDirectManager.setEnabled", "FINE: enabled = $enabled")
							target.checkState("setEnabled($enabled)", WifiDirectState.INITIALIZING, WifiDirectState.CONNECTED)
							// Enabling only moves DISABLED back to NONE. From any other state, an
							// enabled report changes nothing.
							if (enabled && target.state == WifiDirectState.DISABLED) {
								target.setState(WifiDirectState.NONE)
							} else if (!enabled) {
								val current = target.state
								if (current != WifiDirectState.DISABLED) {
									// States ordered below DISABLED jump straight to DISABLED.
									// States above it need the live connection torn down first,
									// with CompletionAction passed to CancelConnectAction as its
									// follow-up.
									if (current.isLessThan(WifiDirectState.DISABLED)) {
										target.setState(WifiDirectState.DISABLED)
									} else {
										val action = CompletionAction(target, 11)
										// Close the server socket before tearing down the connection
										val server = target.serverSocket
										if (server != null) {
											// Errors from closing are swallowed so the teardown
											// continues, and the field is cleared either way.
											runCatching { server.close() }
										}
										target.serverSocket = null
										target.stopServiceDiscovery("disabled", CancelConnectAction(target, "disabled", false, action))
									}
								}
							}
						}
					}
					WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
						val networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO) as NetworkInfo?
						val wd = target as WifiDirectManager
						val peerInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO) as WifiP2pInfo?
						if (peerInfo == null) {
							c_2.n("WiFiDirectBroadcastReceiver.onReceive", "SEVERE: Connection changed: peer info = null")

							if (wd.state.isGreaterOrEqualThan(WifiDirectState.CREATING_GROUP) && wd.state.isLessOrEqualThan(WifiDirectState.CONNECTED)) {
								wd.stop()
							}
						} else if (networkInfo == null) {
							c_2.n("WiFiDirectBroadcastReceiver.onReceive", "SEVERE: Connection changed: network info = null")

							if (wd.state.isGreaterOrEqualThan(WifiDirectState.CREATING_GROUP) && wd.state.isLessOrEqualThan(WifiDirectState.CONNECTED)) {
								wd.stop()
							}
						} else {
							val groupInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP) as WifiP2pGroup?
							// Request the group info when the intent carries none
							if (groupInfo == null) {
								// Without a channel the group info cannot be requested, and the
								// broadcast is dropped.
								val channel = target.channel ?: return
								target.wifiP2pManager!!.requestGroupInfo(channel, GroupInfoCallback(this, peerInfo, networkInfo, target))
							} else {
								processNetworkChange(peerInfo, networkInfo, groupInfo)
							}
						}
					}
				}
			}
			11 -> {
				// A missing thread_id reads as 0, so the sound plays only when the open
				// conversation's id matches the broadcast's.
				if (intent.getLongExtra("thread_id", 0) == (target as ChatBaseActivity).currentThreadId) {
					resultCode = 0
					target.playRawResource(2131886088)
				}
			}
			12 -> {
				target as EmojiFragment
				when (intent.action) {
					"com.soltetix.messenger.emoji.ACTION_EMOJI" -> {
						if (intent.hasExtra("com.soltetix.messenger.emoji.EXTRA_EMOJI")) {
							// The recent-emoji page is redrawn only when the broadcast says the
							// recent list changed.
							if (intent.hasExtra("com.soltetix.messenger.emoji.EXTRA_RECENT_CHANGED") && intent.getBooleanExtra("com.soltetix.messenger.emoji.EXTRA_RECENT_CHANGED", false)) {
								target.pagerAdapter?.let { (it.mSource as EmojiFragment2).adapter?.notifyDataSetChanged() }
							}

							// The input connection is built once from the focused view and then
							// reused. With no activity or focused view it stays null, and the
							// emoji is silently skipped.
							target.inputConnection = target.inputConnection ?: target.activity?.currentFocus?.let { EditTextInputConnection(it) }
							// This KeyEvent constructor carries the whole emoji string as the
							// characters of one multi-character event.
							target.inputConnection?.sendKeyEvent(KeyEvent(System.currentTimeMillis(), intent.getStringExtra("com.soltetix.messenger.emoji.EXTRA_EMOJI"), -1, 16))
						}
					}
					"com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS" -> {
						// This uses the same 0, 100 and -1 convention as branch 1, but only for
						// the emoji font file.
						if (intent.getStringExtra("com.soltetix.messenger.EXTRA_RES") == "emojione_android.ttf") {
							val progress = intent.getIntExtra("com.soltetix.messenger.EXTRA_PROGRESS", 0)
							if (progress == 0 || progress == 100 || progress == -1) {
								target.updateDownloadStatus()
								if (progress == 100) {
									// With no fragment manager the completion step is skipped,
									// although updateDownloadStatus has already run.
									target.fragmentManager?.let {
										val transaction = a_2(it)
										transaction.h(target)
										transaction.b(h0_2(target, 7))
										transaction.f(false)
									}
								}
							} else {
								// If the binding or its bar is gone, intermediate progress is
								// dropped.
								target.binding?.progressBar?.run {
									isIndeterminate = false
									setProgress(progress)
								}
							}
						}
					}
				}
			}
			// The list is redrawn only for status-change broadcasts.
			13 -> if (intent.action == "com.soltetix.messenger.zalvinia.ACTION_STATUS_CHANGED") (target as ContactListHolder).adapter?.notifyDataSetChanged()
			else -> (target as ProfileActivity).setupShortcuts()
		}
	}

	/**
	 * A change counts as a created group only when the state lies between DISCOVER and
	 * CREATING_GROUP, the group is formed, the network is connected, and the group matches the
	 * request. A group that is not formed or not connected, seen between CREATING_GROUP and
	 * CONNECTED, tears the connection down, and any other combination is ignored. For example,
	 * take state CREATING_GROUP with pendingAction "aa:bb". If the owner is "cc:dd" and no client
	 * has "aa:bb", a warning is logged and neither branch runs.
	 */
	fun processNetworkChange(peerInfo: WifiP2pInfo, networkInfo: NetworkInfo, groupInfo: WifiP2pGroup) {
		c_2.n("WiFiDirectBroadcastReceiver.processNetworkChange", "INFO: peerInfo = \n$peerInfo\nnetworkInfo = \n$networkInfo\ngroupInfo = \n$groupInfo")

		val wd = target as WifiDirectManager
		if (wd.state.isGreaterOrEqualThan(WifiDirectState.DISCOVER) && wd.state.isLessOrEqualThan(WifiDirectState.CREATING_GROUP) && peerInfo.groupFormed && networkInfo.isConnected && run {
			val pendingAction: String? = wd.pendingAction

			val requested = wd.state == WifiDirectState.CREATING_GROUP

			// Without a pending device, a group that appears during discovery is accepted. One
			// that appears while CREATING_GROUP is rejected.
			if (pendingAction == null) !requested
			else {
				val ownerFound: Boolean = groupInfo.owner?.deviceAddress == pendingAction
				if (ownerFound) true
				else {
					val clientFound = groupInfo.clientList.any { pendingAction == it.deviceAddress }
					if (!clientFound) {
						c_2.n("WiFiDirectBroadcastReceiver.groupContainsDevice", "WARNING: Group: ${groupInfo.networkName} is missing required device: $pendingAction")
					}
					clientFound
				}
			}
		}) {
			val isGroupOwner = groupInfo.isGroupOwner
			// A group owner needs no address. A client keeps the owner's address from peerInfo in
			// order to reach it.
			val groupOwnerAddress = if (isGroupOwner) null else peerInfo.groupOwnerAddress
			wd.checkState("groupCreated", WifiDirectState.DISCOVER, WifiDirectState.CREATING_GROUP)

			// A client with no owner address throws IllegalArgumentException out of onReceive
			// before the state changes.
			if (isGroupOwner || groupOwnerAddress != null) {
				c_2.n("WifiDirectManager.groupCreated", "INFO: Network connected")
			} else {
				throw IllegalArgumentException("asd")
			}

			// The state becomes GROUP_CREATED before discovery stops, and SocketOpener then gets
			// the role and the owner address.
			wd.setState(WifiDirectState.GROUP_CREATED)
			wd.stopServiceDiscovery("group created", SocketOpener(wd, isGroupOwner, groupOwnerAddress))
		} else if (wd.state.isGreaterOrEqualThan(WifiDirectState.CREATING_GROUP) && wd.state.isLessOrEqualThan(WifiDirectState.CONNECTED) && (!peerInfo.groupFormed || !networkInfo.isConnected)) {
			// Invalid connection info
			c_2.n("WiFiDirectBroadcastReceiver.processNetworkChange", "WARNING: Network got disconnected or is invalid")

			// The manager's current state is passed into ActionTask here, before the teardown
			// below changes anything.
			val action = ActionTask(4, wd, wd.state)
			// Close the server socket before tearing down the connection
			val server = wd.serverSocket
			if (server != null) {
				runCatching { server.close() }
			}
			wd.serverSocket = null
			wd.stopServiceDiscovery("network disconnected", CancelConnectAction(wd, "network disconnected", false, action))
		}
	}
}
