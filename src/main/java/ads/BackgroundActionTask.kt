/*
 * Bundles ten deferred actions into one function object: kind picks the action, and the three
 * untyped slots are cast to whatever that action needs, so the slot types must match the kind or
 * invoke throws ClassCastException. The secondary constructors fix the kind and the slot order for
 * kinds 1, 3 and 6; kind 6 stores the context in the first slot and the adapter and message after
 * it. Screen launches and list setup return Unit, the wallpaper save and the sticker download
 * return a Boolean, and the backup action returns the result of posting to the handler, or null.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.wifi.p2p.WifiP2pManager
import android.os.Handler
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.soltetix.messenger.App
import com.soltetix.messenger.chat.MmsDetailActivity
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import com.soltetix.messenger.premium.InviteFriendsActivity
import com.soltetix.messenger.sticker.StickerSet
import com.soltetix.messenger.utils.ConversationContactCache
import com.soltetix.messenger.utils.OrientationGridLayoutManager
import zalvinia.WifiDirectManager
import app.backup.BackupCallback
import app.backup.BackupHelper
import app.chat.ui.FavouritesRecyclerAdapter
import app.chat.ui.MessageSendFunction
import app.chat.ui.MessageViewHolder
import app.chat.ui.ScrollPostRunnable
import app.db.Message2
import app.dialog.ActionHandler
import app.dialog.DraftMessage
import games.GamesAdapter
import games.GamesFragment
import games.GamesRepository
import app.net.HttpRequest
import messaging.GamesBinding
import app.notify.BaseActivity
import rewards.RewardedFeature
import stickers.StickerManager as PremiumSaleBinding
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

class BackgroundActionTask(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) : () -> Any? {

    constructor(adManager: AdManager, activity: Activity, onDone: () -> Unit) :
        this(adManager, 1, activity, onDone)

    constructor(manager: WifiDirectManager, channel: WifiP2pManager.Channel, onDone: () -> Unit) :
        this(manager, 3, channel, onDone)

    constructor(adapter: FavouritesRecyclerAdapter, message: Message2, context: Context) :
        this(context, 6, adapter, message)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val context = first as Context
                val intent = Intent(context, InviteFriendsActivity::class.java)
                intent.putExtra("com.soltetix.messenger.premium.EXTRA_MODE_REWARD", true)
                val rewardProp = second as RewardedFeature
                val refInt = third as Ref.IntRef
                // The minimum count is the gap left to the limit: with limit 5 and element 2 the
                // screen is opened asking for 3.
                intent.putExtra(
                    "com.soltetix.messenger.premium.EXTRA_MIN_COUNT",
                    rewardProp.limit - refInt.element
                )
                context.startActivity(intent)
                return Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                (first as AdManager).showRewardedAd(second as Activity, third as () -> Unit)
                return Unit
            }
            2 -> {
                val activity = first as BaseActivity
                // The chat-open counter is incremented before launching, whichever launch path
                // follows.
                activity.app.prefs.incrementCounter("counterChatOpen")
                val intent = third as Intent
                val requestCode = second as Int?
                if (requestCode != null) {
                    activity.startActivityForResult(intent, requestCode)
                } else {
                    activity.startActivity(intent)
                }
                return Unit
            }
            3 -> {
                val mgr = first as WifiDirectManager
                val channel = second as WifiP2pManager.Channel
                // Both DNS-SD response listeners are cleared with nulls on the given channel
                // before onDone runs.
                mgr.wifiP2pManager.setDnsSdResponseListeners(channel, null, null)
                @Suppress("UNCHECKED_CAST")
                (third as () -> Unit).invoke()
                return Unit
            }
            4 -> {
                val handler = second as Handler
                val callback = third as BackupCallback
                val policy = ActionHandler(9, handler, callback)
                // The backup runs on the calling thread; only a non-null result is handed to the
                // handler thread, wrapped with the callback, and the task then returns whether
                // post queued it.
                val result = (first as BackupHelper).backup(policy)
                if (result != null) {
                    return handler.post(ErrorNotice(25, callback, result))
                }
                return null
            }
            5 -> {
                val view = first as MessageViewHolder
                val ctx = view.itemView.context
                val intent = Intent(view.itemView.context, MmsDetailActivity::class.java)
                intent.putExtra(
                    "com.soltetix.messenger.chat.MmsDetailActivity.MESSAGE_ID",
                    (second as Message2).messageId
                )
                intent.putExtra(
                    "com.soltetix.messenger.chat.MmsDetailActivity.EXTRA_NUMBER",
                    (third as ConversationContactCache.Contact).number
                )
                ctx.startActivity(intent)
                return Unit
            }
            6 -> {
                val adapter = second as FavouritesRecyclerAdapter
                val msg = third as Message2
                val map = adapter.contactsById
                val id = msg.messageId
                // Drafts are kept per message id in the adapter's map, so one is created from the
                // message body, or from empty text if the body is null, only the first time; later
                // calls reuse that entry.
                if (!map.containsKey(id)) {
                    val body = msg.body
                    map[id] = DraftMessage(body ?: "")
                }
                val draft = map[id]!!
                draft.show(first as ComponentActivity, MessageSendFunction(adapter, 1))
                return Unit
            }
            7 -> {
                val wallpaperActivity = first as WallpaperPreviewActivity
                val fileName = second as String
                val file = wallpaperActivity.getWallpaperFile(fileName)
                val out = FileOutputStream(file)
                val bitmap = third as Bitmap
                // The suffix check is case-sensitive, so a name ending in .PNG is written as JPEG.
                val format = if (fileName.endsWith(".png")) {
                    Bitmap.CompressFormat.PNG
                } else {
                    Bitmap.CompressFormat.JPEG
                }
                // use closes the stream even if compress throws; quality 90 only affects JPEG, and
                // the Boolean from compress becomes the task's result.
                return out.use { bitmap.compress(format, 90, it) }
            }
            8 -> {
                val fragment = first as GamesFragment
                // A fragment that is not visible is left untouched.
                if (!fragment.isVisible) return Unit
                val binding = second as GamesBinding
                val view = binding.noInternetView
                val data = third as GamesRepository
                // 8 and 0 are View.GONE and View.VISIBLE: the no-internet view shows only when
                // every category is empty and the device reports no connection.
                val visibility = if (data.any { it.games.isNotEmpty() }) {
                    8
                } else {
                    val layout = binding.rootLayout
                    val ctx = layout.context
                    val prefs = c_2.e(ctx)
                    if (prefs.isNetworkConnected()) 8 else 0
                }
                view.setVisibility(visibility)
                val list = binding.recyclerView as RecyclerView
                val manager = list.layoutManager as? OrientationGridLayoutManager
                // Without an OrientationGridLayoutManager the item counts are computed for one
                // column.
                val spanCount = manager?.columnCount ?: 1
                // Each category is followed by up to six of its games.
                val items = data.flatMap { listOf<Any>(it) + it.games.take(6) }.toMutableList()
                // With category A holding 8 games and B holding 2, the list is A, six of A's
                // games, B, then B's two games: ten items.
                list.adapter = GamesAdapter(
                    items,
                    fragment.calculateItemCount(spanCount, false),
                    fragment.calculateItemCount(spanCount, true)
                )
                return Unit
            }
            else -> {
                val set = first as StickerSet
                c_2.n("StickerManager.unlockSet", "Downloading sticker set ${set.id}")
                val downloadStep = 0
                // Two files per sticker: even steps fetch the medium image, odd steps the large one.
                val downloadTotal = set.stickers.size * 2
                val binding = second as PremiumSaleBinding
                val app = binding.owner as App
                // Step i targets sticker i / 2: with 3 stickers there are 6 steps, and step 5
                // fetches the large image of sticker 2.
                for (i in downloadStep until downloadTotal) {
                    try {
                        val sticker = set.stickers[i / 2]
                        val uri = if (i % 2 == 0) sticker.mediumUri else sticker.largeUri
                        // URIs with any other scheme are not fetched, yet the step still posts its
                        // progress.
                        if (uri.scheme == "https") {
                            val req = HttpRequest(uri.toString())
                            req.execute()
                            // Any status outside 200 to 299 aborts, e.g. 404 / 100 is 4; files
                            // saved by earlier steps stay on disk.
                            if (req.responseCode / 100 != 2) {
                                val msg = req.responseMessage
                                c_2.n("StickerManager.unlockSet", "Failed to fetch $uri: ${req.responseCode} $msg")
                                return false
                            }
                            val dir = app.filesDir
                            val file = if (i % 2 == 0) {
                                set.getMediumFileName(i / 2)
                            } else {
                                set.getLargeFileName(i / 2)
                            }
                            req.saveTo(File(dir, file))
                        }
                        (third as Handler).post(ScrollPostRunnable(i, binding, set, downloadTotal, 1))
                    } catch (ex: Exception) {
                        // An exception in any step ends the whole download with false.
                        c_2.n("StickerManager.unlockSet", "Failed to download sticker set: $ex")
                        return false
                    }
                }
                // The set is initialised only after every step has completed.
                set.init(app)
                return true
            }
        }
    }
}
