/*
 * One class stands in for many unrelated callback interfaces. Its untyped fields target, photo and
 * result hold different objects depending on which interface method will be called, and each
 * method casts them to the types it expects. label picks the branch only in onFailure and then,
 * and the other methods ignore it. The secondary constructors fix the label and field order for
 * the translation-failure case (0), the dialog-failure case (1) and a Runnable that hands a
 * downloaded file to its Downloader. A callback built for one use but invoked through another
 * interface fails with a ClassCastException.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.db2.BillingResult
import app.notify.AppPreferences
import app.notify.BaseActivity
import notification.NotificationBuilder
import app.sms.ChannelSetup
import app.ui.ViewFactory
import ads.AdManager
import ads.ConsentDismissListener
import backup.BackupManager
import backup.BackupScopes
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import com.soltetix.messenger.ResourceDownloadService
import common.ValueHolder
import core.AppGlobals
import download.Downloader
import media.DownloadedFile
import alertdialog.ContactDialog
import app.sheet.SheetDialogRef
import app.util.ErrorLogger
import kotlin.jvm.internal.Ref

class DownloadCallback(
    val target: Any?,
    val label: Int,
    val photo: Any?,
    val result: Any?,
) : OnFailureListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, Continuation<Any?, Any?>, OnSuccessListener<Any?>, SynchronizationGuard.CriticalSection<Any?>, OnCompleteListener<Any?>, Runnable {

	/**
	 * Label 0: target is the manager, photo the activity and result the callback, as the label-0
	 * branch of onFailure reads them.
	 */
	constructor(
		manager: TranslationManager,
		activity: ComponentActivity,
		callback: (Any?) -> Unit,
	) : this(manager, 0, activity, callback)

	/**
	 * Label 1: the manager goes to target although it is passed last, and result holds the dialog
	 * reference.
	 */
	constructor(
		activity: ComponentActivity,
		dialogRef: Ref.ObjectRef<Any?>,
		manager: TranslationManager,
	) : this(manager, 1, activity, dialogRef)

	/**
	 * As a Runnable: hands the finished file to the downloader.
	 */
	constructor(
		label: Int,
		downloader: Downloader,
		file: DownloadedFile,
	) : this(downloader, label, file, null)

	/**
	 * Valid only for instances built by the Downloader constructor.
	 */
	override fun run() {
		(target as Downloader).onDownloaded(photo as DownloadedFile)
	}

	/**
	 * Restores purchases only when responseCode is 0; any other code does nothing. The
	 * ActionHandler carries the preferences and the stored callback into the restore.
	 */
	fun onPurchasesUpdated(
		billingResult: BillingResult,
		purchases: List<String>,
	) {
		val activity = target as Context
		val appPreferences =
			photo as AppPreferences
		if (billingResult.responseCode == 0) {
			ChannelSetup.restorePurchases(
				activity, purchases,
			ActionHandler(28, appPreferences, result as (Any?) -> Unit)
			)
		}
	}

	fun onDownloadProgress(
		downloadedBytes: Int,
		totalBytes: Int,
	) {
		val runnable =
			target as ResourceDownloadService
		val notificationBuilder =
			photo as NotificationBuilder
		val resName = result as String
		// Skipped when totalBytes is zero or negative, which also avoids dividing by zero; for
		// example, 512 of 2048 bytes gives progress 25.
		if (totalBytes > 0) {
			val progress = downloadedBytes * 100 / totalBytes
			notificationBuilder.progressMax = 100
			notificationBuilder.progress = progress
			notificationBuilder.progressIndeterminate = false
			val notification = notificationBuilder.build()
			// 2048 (bit 11) on API 34 and above, 0 on older versions.
			val foregroundServiceType =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					1 shl 11
				} else {
					0
				}

			// Each update rebuilds the notification and calls the foreground start again with it
			// under id 3.
			ErrorLogger
				.startForegroundCompat(runnable, 3, notification, foregroundServiceType)
			// The percent and resource name also go out as a LocalBroadcastManager broadcast,
			// which only receivers registered in this process get.
			LocalBroadcast.getInstance(runnable).sendBroadcast(
				Intent("com.soltetix.messenger.ResourceDownloadService.ACTION_DOWNLOAD_PROGRESS")
					.putExtra(
						"com.soltetix.messenger.EXTRA_RES",
						resName,
					)
					.putExtra(
						"com.soltetix.messenger.EXTRA_PROGRESS",
						progress,
					),
			)
		}
	}

	/**
	 * Runs once consent info has updated; the form loads and shows only if UMP reports one is
	 * required, and ConsentDismissListener gets the ad manager and callback.
	 */
	override fun onConsentInfoUpdateSuccess() {
		val activity = target as BaseActivity
		val adManager = photo as AdManager
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(
			activity,
			ConsentDismissListener(
				adManager
			, result as (Any?) -> Unit
			),
		)
	}

	override fun onFailure(e: Exception) {
		when (label) {
			0 -> {
				val manager = target as TranslationManager
				val appCompatActivity = photo as ComponentActivity
				val callback = result as (Any?) -> Unit
				// Label 0 falls back to fetching downloaded models, passing a new AdFragment that
				// carries the manager and callback.
				ViewFactory.fetchDownloadedModels(appCompatActivity, AdFragment(appCompatActivity, manager, callback, 1))
			}
			else -> {
				val appCompatActivity = photo as ComponentActivity
				val dialogRef = result as Ref.ObjectRef<Any?>
				// Only touch the UI while the activity is still started
				if (appCompatActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
					val contactDialog:
						SheetDialogRef? = dialogRef.element as ContactDialog?
					contactDialog?.dismiss()
					TranslationManager.onDownloadFailed(appCompatActivity)
				}
			}
		}
	}

	/**
	 * Passes the three stored values and the fetched value straight to
	 * RolloutsStateSubscriptionsHandler.a.
	 */
	override fun onSuccess(value: Any?) {
		RolloutsStateSubscriptionsHandler.a(
			target as RolloutsStateSubscriptionsHandler,
			photo as Task<*>,
			result as RolloutsStateSubscriber,
			value as ConfigContainer,
		)
	}

	override fun onComplete(task: Task<Any?>) {
		val prefs = target as ValueHolder
		val backupManager = photo as BackupManager
		val context = result as Context
		// Only a successful task with a non-null account goes on: it turns autoSignInToGoogle off,
		// then restores with that account. Failures leave the flag unchanged.
		if (task.isSuccessful && task.result != null) {
			(prefs.value as SharedPreferences).edit().putBoolean("autoSignInToGoogle", false).apply()
			backupManager.restoreScores(
				context,
				task.result as GoogleSignInAccount,
				AppGlobals.fromMap(BackupScopes.scopes),
			)
		}
	}

	/**
	 * Label 3 goes to FirebaseRemoteConfig.h and any other label to ConfigRealtimeHttpClient.b,
	 * each with the two stored tasks and the finished task.
	 */
	override fun then(task: Task<Any?>): Any? {
		return when (label) {
			3 -> FirebaseRemoteConfig.h(
				target as FirebaseRemoteConfig,
				photo as Task<ConfigContainer>,
				result as Task<ConfigContainer>,
				task,
			)

			else -> ConfigRealtimeHttpClient.b(
				target as ConfigRealtimeHttpClient,
				photo as Task<ConfigContainer>,
				result as Task<ConfigContainer>,
				task,
			)
		}
	}

	/**
	 * Passes the stored scheduler, transport context and event to DefaultScheduler.a.
	 */
	override fun execute(): Any? {
		return DefaultScheduler.a(
			target as DefaultScheduler,
			photo as TransportContext,
			result as EventInternal,
		)
	}
}
