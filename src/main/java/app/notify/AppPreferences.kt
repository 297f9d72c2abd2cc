/*
 * Stores app settings in one SharedPreferences instance as typed properties and get/set pairs.
 * Most keys are a fixed prefix followed by a conversation address or number. Every write opens its
 * own editor and ends with apply(), so the in-memory value changes at once and the disk write
 * happens later. Lists are stored either as comma-joined strings or as Gson JSON. List helpers
 * read the whole list, change the copy and write it back. Some defaults come from app resource
 * booleans, and changing premiumExpires sends a local broadcast.
 */
package app.notify

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Patterns
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helpers.AppUtils as Log
import com.google.gson.Gson
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.Ringtone
import app.mms.MmsUtils
import app.ui.SortComparator
import zalvinia.Amp
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import kotlin.math.abs

class AppPreferences(
    val context: Context,
    val prefs: SharedPreferences,
) {
    init {
        // A random UUID is written only when no deviceId exists yet, so the id stays the same
        // across later constructions and launches.
        if (prefs.getString("deviceId", null) == null) {
            prefs.edit().putString("deviceId", UUID.randomUUID().toString()).apply()
        }
    }

    /**
     * The resource flag is checked first, so the stored value is ignored whenever the resource is
     * false.
     */
    val isWalkingModeShown: Boolean get() = MmsUtils.appContext.resources.getBoolean(R.bool.walking_mode_changable) && prefs.getBoolean("walkingModeShown", false)



    /**
     * With no stored file name, the default is built from the wallpaper index. For example, prefix
     * "a" and index 3 give "wallpaper-a03.png". Index 0 gives a null default.
     */
    fun getWallpaperFileName(number: String, addressAllPrefix: String): String? {
        val index = getWallpaperIndex(number)
        val key = "wallpaperFileName$number"
        val default = if (index != 0) String.format("wallpaper-%s%02d.png", addressAllPrefix, index) else null
        return prefs.getString(key, default)
    }

    fun getWallpaperIndex(number: String): Int {
        val key = "wallpaperIndex$number"
        // A number with no index of its own inherits the global index stored under the empty
        // suffix. The empty number ends the recursion with a default of 0.
        val default = if (number.isEmpty()) 0 else getWallpaperIndex("")
        return prefs.getInt(key, default)
    }

    fun incrementCounter(counter: String) {
        // The counter name is used as the raw key, with no prefix. Its value is read, incremented
        // and written back.
        prefs.edit().putInt(counter, getCounter(counter) + 1).apply()
    }

    fun isChatBlocked(number: String): Boolean {
        val key = "chatBlocked$number"
        return prefs.getBoolean(key, false)
    }

    fun isTimerEnabled(number: String): Boolean = prefs.getBoolean("timerEnabled$number", false)

    fun isChatMuted(number: String): Boolean {
        val key = "chatMuted$number"
        return prefs.getBoolean(key, false)
    }

    fun isFeatureSeen(key: String): Boolean {
        val prefKey = "featureSeen_$key"
        return prefs.getBoolean(prefKey, false)
    }

    fun isFolderSwitched(number: String): Boolean {
        // An address counts as matching when it fits the phone pattern and is longer than 6
        // characters, or when Amp.parseAddressPairOrNull accepts it.
        val matchesUTuples =
            Patterns.PHONE.matcher(number).matches() && number.length > 6 ||
                    Amp.parseAddressPairOrNull(number) != null
        val switched = prefs.getBoolean("folderSwitched$number", false)

        // A stored true flag inverts the match result. For example, "5551234567" gives true with
        // no flag and false with the flag set.
        return if (switched) !matchesUTuples else matchesUTuples
    }

    fun isMarkedUnread(number: String): Boolean = prefs.getBoolean("markedUnread$number", false)

    fun setMarkedUnread(number: String, marked: Boolean) {
        // Unmarking removes the key instead of storing false, so only chats that are marked unread
        // have an entry.
        if (marked) prefs.edit().putBoolean("markedUnread$number", true).apply()
        else prefs.edit().remove("markedUnread$number").apply()
    }

    fun wasChatHeadOffered(): Boolean = prefs.getBoolean("chatHeadOffered", false)

    fun suggestionsEnabled(): Boolean = prefs.getBoolean("suggestions", true)

    fun setChatBlocked(number: String, blocked: Boolean) {
        // Unblocking removes the key, so only blocked chats keep an entry.
        if (!blocked) {
            prefs.edit().remove("chatBlocked$number").apply()
        } else {
            prefs.edit().putBoolean("chatBlocked$number", blocked).apply()
        }
    }

    var isChatHead: Boolean
        get() = prefs.getBoolean("chatHead", false)
        set(value) {
            // Turning the option off removes the key, and the getter then falls back to false.
            if (value) {
                prefs.edit().putBoolean("chatHead", value).apply()
            } else {
                prefs.edit().remove("chatHead").apply()
            }
        }
    var coins: Int
        get() = prefs.getInt("coins", 0)
        set(number) {
            // The new value overwrites the stored count directly, with no bounds check.
            prefs.edit().putInt("coins", number).apply()
        }

    fun dismissBanner(name: String) {
        prefs.edit().putBoolean("bannerDismissed_$name", true).apply()
    }

    fun setFeatureSeen(key: String) {
        val prefKey = "featureSeen_$key"
        prefs.edit().putBoolean(prefKey, true).apply()
    }

    var invitedContactIds: ArrayList<Long>
        get() {
            val stringContacts = prefs.getString("invitedContactIds", "")
            // An empty or missing string gives an empty list. Each comma-separated entry must
            // parse as a Long. The list is a fresh copy, so changes to it are kept only if it is
            // assigned back.
            return if (stringContacts.isNullOrEmpty()) ArrayList<Long>() else ArrayList(stringContacts.split(",").map { it.toLong() })
        }
        set(value) {
            prefs.edit().putString("invitedContactIds", value.joinToString(",")).apply()
        }
    var notificationMessageIds: ArrayList<Long>
        get() {
            val idsString = prefs.getString("notificationMessageIds", "")
            return if (idsString.isNullOrEmpty()) ArrayList<Long>() else ArrayList(idsString.split(",").map { it.toLong() })
        }
        set(value) {
            prefs.edit().putString("notificationMessageIds", value.joinToString(",")).apply()
        }

    fun setNewAvatarsDownloaded(value: Boolean) {
        prefs.edit().putBoolean("newAvatarsDownloaded", value).apply()
    }

    fun removeNotificationMessageId(id: Long) {
        // This relies on the getter returning a fresh list. The first matching id is removed from
        // that copy, and the setter then persists the result.
        notificationMessageIds = notificationMessageIds.apply { remove(id) }
    }

    var password: String?
        get() = prefs.getString("password", null)
        set(password) {
            // Passing null deletes the stored password. Both branches return an editor, and
            // apply() runs on whichever one was chosen.
            if (password == null) {
                prefs.edit().remove("password")
            } else {
                prefs.edit().putString("password", password)
            }.apply()
        }


    fun setPasswordReset(value: Long) {
        // A value of 0 deletes the key, so a later read with a default of 0 cannot tell a cleared
        // value from a missing one.
        if (value == 0L) {
            prefs.edit().remove("passwordReset")
        } else {
            prefs.edit().putLong("passwordReset", value)
        }.apply()
    }



    var premiumExpires: Long
        get() = prefs.getLong("premiumExpires", 0)
        set(premiumExpires) {
            // This early return skips both the write and the broadcast when the expiry is
            // unchanged.
            if (premiumExpires == this.premiumExpires) return
            prefs.edit().putLong("premiumExpires", premiumExpires).apply()
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.soltetix.messenger.ACTION_PREMIUM_CHANGED"))
        }

    /**
     * A null address uses the global keys "ringtone" and "notificationChannelCounter". When
     * newChannel is set, the counter goes up by one, which changes the name returned by
     * getNotificationChannelName. The ringtone and the counter are committed by the same apply().
     */
    fun setRingtone(address: String?, ringtone: String?, newChannel: Boolean) {
        val editor = prefs.edit()
        if (ringtone != null) {
            editor.putString("ringtone${address.orEmpty()}", ringtone)
        } else {
            editor.remove("ringtone${address.orEmpty()}")
        }
        if (newChannel) {
            editor.putInt(
                "notificationChannelCounter${address.orEmpty()}",
                prefs.getInt("notificationChannelCounter${address.orEmpty()}", 0) + 1
            )
        }
        editor.apply()
    }

    fun addMusicRingtone(ringtone: Ringtone) {
        // Entries with no uri or an empty name are dropped. Duplicates are detected by uri only,
        // and a repeat leaves the stored list unchanged.
        if (ringtone.uri == null || ringtone.name.isNullOrEmpty()) return

        // musicRingtones may return the list that Gson decoded, so a copy is changed instead.
        val mutableRingtones = ArrayList(musicRingtones)
        if (mutableRingtones.any { it.uri == ringtone.uri }) return

        mutableRingtones.add(ringtone)

        if (mutableRingtones.size > 1) {
            mutableRingtones.sortWith(SortComparator(6))
        }

        prefs.edit().putString("musicRingtones", Gson().toJson(mutableRingtones)).apply()
    }

    fun setTelegramShownContactIds(value: ArrayList<Long>) {
        prefs.edit().putString("telegramShownContactIds", value.joinToString(",")).apply()
    }

    fun setWallpaperFileName(number: String, fileName: String?) {
        // Passing null removes the explicit file name, so getWallpaperFileName falls back to the
        // name derived from the index.
        if (fileName == null) {
            prefs.edit().remove("wallpaperFileName$number")
        } else {
            prefs.edit().putString("wallpaperFileName$number", fileName)
        }.apply()
    }

    fun setWallpaperIndex(index: Int, number: String) {
        // Index 0 removes the per-number entry, so the number inherits the global index again.
        if (index == 0) {
            prefs.edit().remove("wallpaperIndex$number")
        } else {
            prefs.edit().putInt("wallpaperIndex$number", index)
        }.apply()
    }

    /**
     * The frequency has the form "N/M". A hit happens when the counter modulo M equals N-1. For
     * example, "2/5" hits at counts 1, 6, 11 and so on. An empty string, a string that does not
     * match, N=0, M=0 or N>M all return false.
     */
    fun checkCounterHit(counter: String, frequency: String): Boolean {
        if (frequency.isEmpty()) return false
        val matchResult = counterPattern.find(frequency)
        if (matchResult == null) {
            Log.debug("Prefs.checkCounterHit", "Invalid counter frequency $frequency")
            return false
        }
        val interval = matchResult.groupValues[1].toInt() - 1
        val required = matchResult.groupValues[2].toInt()
        // The interval has already been reduced by one, so "5/5" is accepted with interval 4,
        // while "6/5" is rejected.
        if (interval < 0 || required == 0 || interval >= required) {
            Log.debug("Prefs.checkCounterHit", "Invalid counter frequency $frequency")
            return false
        }
        Log.debug(
            "Prefs.checkCounterHit",
            "Checking counter $counter=${getCounter(counter)} against $interval/$required => ${getCounter(counter) % required == interval}"
        )
        return getCounter(counter) % required == interval
    }

    fun getChatColorIndex(number: String): Int {
        // -1 marks a chat with no chosen color.
        val index = prefs.getInt("chatColorIndex$number", -1)
        return if (index == -1) {
            val string = number + "-com.messenger.secure.sms"
            // The fallback is stable: the same number always hashes to the same index. The modulo
            // keeps that index below NUM_CHAT_COLORS.
            abs(string.hashCode()) % NUM_CHAT_COLORS
        } else {
            index
        }
    }

    fun setChatColorIndex(number: String, index: Int) = prefs.edit().putInt("chatColorIndex$number", index).apply()

    fun getCounter(counter: String): Int = prefs.getInt(counter, 0)

    val canClaimFreeCoins: Boolean
    get() {
        // A claim is allowed only if the last claim day differs from today's date in
        // App.DATE_FORMAT and fewer than FREE_COINS_CLAIM_LIMIT claims are recorded.
        return prefs.getString("freeCoinsClaimedDay", null) != App.DATE_FORMAT.format(Date()) &&
                prefs.getInt("freeCoinsClaimedTimes", 0) < FREE_COINS_CLAIM_LIMIT
}

    val inappSounds: Boolean
        get() = prefs.getBoolean("inappSounds", true)

    val notifications: Boolean
        get() = prefs.getBoolean("showNotifications", true)

    /**
     * The JSON is decoded again on every access. With nothing stored, the result is an empty list.
     */
    val intruderRecords: ArrayList<IntruderRecord>
        get() = ArrayList(
            Gson().fromJson<ArrayList<IntruderRecord>>(
                prefs.getString("intruderRecords", "[]"),
                object : com.google.gson.reflect.TypeToken<ArrayList<IntruderRecord>>() {}.type
            )
        )

    val logs: ArrayList<String>
        get() = ArrayList(
            Gson().fromJson<ArrayList<String>>(
                prefs.getString("logs", "[]"),
                object : com.google.gson.reflect.TypeToken<ArrayList<String>>() {}.type)
        )

    val musicRingtones: List<Ringtone>
        get() = Gson().fromJson<ArrayList<Ringtone>>(
            prefs.getString("musicRingtones", "[]"),
            object : com.google.gson.reflect.TypeToken<ArrayList<Ringtone>>() {}.type
        )

    val nightMode: Int
        get() {
            // The default depends on whether the SDK level is at least 29.
            return prefs.getInt("nightMode", if (Build.VERSION.SDK_INT >= 29) 2 else 1)
        }

    /**
     * The per-address counter is read even when that address has no ringtone. Examples: address
     * "555" with a ringtone and counter 2 gives "sms5552". No ringtone and counter 0 gives "sms".
     * No ringtone and counter 3 gives "sms3".
     */
    fun getNotificationChannelName(address: String?): String {
        val notificationCounter = prefs.getInt("notificationChannelCounter${address.orEmpty()}", 0)
        val name = if (address != null && getRingtone(address) != null) {
            "sms$address$notificationCounter"
        } else {
            "sms" + if (notificationCounter != 0) notificationCounter.toString() else ""
        }
        return name
    }

    val isPersistentNotification: Boolean
        get() {
            val default = MmsUtils.appContext.resources.getBoolean(R.bool.persistent_notification)
            return prefs.getBoolean("persistentNotification", default)
        }

    val profileName: String? get() = prefs.getString("profileName", null)

    val recentlyUsedEmoji: ArrayList<String>
        get() {
            val emojiString = prefs.getString("recentlyUsedEmoji", "")
            return if (emojiString.isNullOrEmpty()) ArrayList<String>() else ArrayList(emojiString.split(","))
        }

    fun getRingtone(address: String?): String? {
        // A null address reads the global "ringtone" key, the same key setRingtone writes for a
        // null address.
        val justAddressKey = "ringtone" + (address ?: "")
        return prefs.getString(justAddressKey, null)
    }

    var lastReload: Long
        get() = prefs.getLong("lastReload", 0L)
        set(value) {
            prefs.edit().putLong("lastReload", value).apply()
        }

    var statsReceived: Int
        get() = prefs.getInt("statsReceived", 0)
        set(value) {
            prefs.edit().putInt("statsReceived", value).apply()
        }

    val statsSent: Int
        get() {
            // Only a getter exists, and it reads the versioned key "statsSent_v314".
            return prefs.getInt("statsSent_v314", 0)
        }

    /**
     * -1 is returned when no subscription id is stored.
     */
    val subscriptionId: Int get() = prefs.getInt("subscriptionId", -1)

    val keepSelectedSim: Boolean get() = prefs.getBoolean("keepSelectedSim", false)

    val isEmojiButtonEnabled: Boolean get() = prefs.getBoolean("emojiButton", true)

    /**
     * The default expiry of 0 makes this false until an expiry later than the current time is
     * stored.
     */
    val isPremium: Boolean get() = premiumExpires > System.currentTimeMillis()

    val isTelegramOn: Boolean get() = prefs.getBoolean("telegramOn", false)

    /** The feature offered by the own "new feature" ad; the ad's action turns it on. */
    var isFeatureEnabled: Boolean
        get() = prefs.getBoolean("featureEnabled", false)
        set(value) = prefs.edit().putBoolean("featureEnabled", value).apply()

    /**
     * This uses the same resource gate as isWalkingModeShown.
     */
    val isWalkingMode: Boolean get() = MmsUtils.appContext.resources.getBoolean(R.bool.walking_mode_changable) &&
            prefs.getBoolean("walkingMode", false)

    companion object {
        const val FREE_COINS_CLAIM_LIMIT = 20

        // The pattern is anchored and accepts only digits on both sides of the slash, with no
        // spaces.
        val counterPattern = Regex("^([0-9]+)/([0-9]+)$")

        const val NUM_CHAT_COLORS = 15
    }
}
