/*
 * Runnable that packs four unrelated actions behind one class: kind picks the action, and the four
 * untyped arguments are cast to the types that branch expects. Callers must pass the arguments in
 * the order shown for their kind, or run throws ClassCastException.
 */
package ads

import android.content.Intent
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.common.ActivityTracker
import app.messaging.ContactInfo
import app.work.TaskCallback
import app.work.WorkerScheduler
import kotlin.jvm.internal.Ref

class DispatchRunnable(
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val fourth: Any?,
  private val kind: Int
) : Runnable {

  @Suppress("UNCHECKED_CAST")
  override fun run() {
    when (kind) {
      // Kind 0 takes a count, an ActivityTracker, the new data map and a synced flag, in that
      // order.
      0 -> {
        (first as Ref.IntRef).let {
          (second as ActivityTracker).run {
            (third as HashMap<Any, Any>).let { data ->
              (fourth as Ref.BooleanRef).let { synced ->
                if (it.element > 0) {
                  // The cache is replaced only when the count is positive: clearing first drops
                  // keys that are missing from data, and a count of 0 keeps the old cache.
                  cache.clear()
                  cache.putAll(data)
                }
                // Listeners get the finished broadcast only when the synced flag is false, whether
                // or not the cache was replaced.
                if (!synced.element)
                    LocalBroadcast.getInstance(context)
                        .sendBroadcast(
                            Intent("com.soltetix.messenger.utils.ConversationContactCache.ACTION_FINISHED")
                        )
              }
            }
          }
        }
      }
      // Kind 1 passes the contact's id to every callback, in list order, before the same list goes
      // to WorkerScheduler.schedule with the configuration and database.
      1 -> {
        (first as List<TaskCallback>).let { callbacks ->
          for (callback in callbacks) callback.onResult((second as ContactInfo).id)
          WorkerScheduler.schedule(third as Configuration, fourth as WorkDatabase, callbacks)
        }
      }
      // Kind 2 and the remaining kinds only forward their four arguments, in the order received,
      // to the static helpers shown.
      2 ->
        MediaSourceEventListener.EventDispatcher.d(
          first as MediaSourceEventListener.EventDispatcher,
          second as MediaSourceEventListener,
          third as MediaSource.MediaPeriodId,
          fourth as MediaLoadData
        )
      else -> DefaultScheduler.b(
        first as DefaultScheduler,
        second as TransportContext,
        third as TransportScheduleCallback,
        fourth as EventInternal
      )
    }
  }
}
