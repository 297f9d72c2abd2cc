/*
 * Wraps one value whose type decides which methods can be used: a map of migrations keyed by start
 * and end version, an object whose zipper is applied to a single input, or SharedPreferences
 * holding achievement counters and a pending list. Each method casts value to the type it needs,
 * so calling a method that does not match the constructed value throws ClassCastException. The
 * achievement methods map groups of AchievementType ordinals onto shared keys, so several types
 * read and write the same counter.
 */
package app.storage

import android.content.SharedPreferences
import android.util.Log
import app.achievements.AchievementType
import app.db2.DatabaseHolder
import app.helpers.ValueChecks
import com.google.android.gms.internal.play_billing.zzai
import com.soltetix.messenger.App
import functions.channelCallback
import migration.Migration
import zip.ZipperFunction
import java.util.Date
import java.util.TreeMap

/**
 * Shared holder whose [value] depends on the constructor used: a migration map, a zip operator,
 * the achievement preferences or a billing value.
 */
class PrefsStore(val value: Any?) : channelCallback {

    /**
     * Groups migrations by startVersion, then by endVersion in a TreeMap sorted ascending. A later
     * migration with the same start and end replaces the earlier one after a warning. For example,
     * 1→2, 1→3 and a second 1→2 leave {1: {2: second 1→2, 3: 1→3}}.
     */
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val startVersion = migration.startVersion
            @Suppress("UNCHECKED_CAST")
            val byStartVersion = this.value as LinkedHashMap<Int, TreeMap<Int, Migration>>
            val targetMap = byStartVersion.getOrPut(startVersion) { TreeMap() }
            val endVersion = migration.endVersion
            if (targetMap.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration " + targetMap[endVersion] + " with " + migration)
            }
            targetMap[endVersion] = migration
        }
    }

    override fun apply(o: Any?): Any? {
        // The zipper receives the input wrapped as a one-element array, and its result is passed
        // to ValueChecks.requireNonNull before being returned.
        val result = ((this.value as ZipOperator).zipper as ZipperFunction).apply(arrayOf(o))
        ValueChecks.requireNonNull(result, "The zipper returned a null value")
        return result
    }

    fun getPendingAchievements(): ArrayList<String> {
         // The list is stored as one comma-joined string. An empty or missing value gives an empty
         // list rather than the single empty element that split would return.
         val list = (value as SharedPreferences).getString("achievementsOrLevelUpsPending", "")?: return arrayListOf()
        return if(list.isNotEmpty()) {
            list.split(",").toCollection(ArrayList())
        }else{
            arrayListOf()
        }
    }

    /**
     * Ordinals 7 to 27 share four keys in groups, and any other ordinal uses a key equal to the
     * constant's name.
     */
    fun getCount(type: AchievementType): Int {
        val prefs = value as SharedPreferences
        return when (type.ordinal) {

            // sent-message achievements count per day
            7, 8, 9, 10, 11, 12 -> {
                // When the stored day differs from today's formatted date, the sent counter is
                // reset to 0. apply updates the in-memory values at once, so the first read on a
                // new day returns 0.
                val today = App.DATE_FORMAT.format(Date())
                if (prefs.getString("todayForSentCount", "") != today) {
                    prefs.edit()
                        .putString("todayForSentCount", today)
                        .putInt("sentCountToday", 0)
                        .apply()
                }
                prefs.getInt("sentCountToday", 0)

            }

            13, 14, 15, 16, 17, 18 -> prefs.getInt("received", 0)

            19, 20, 21, 22, 23, 24 -> prefs.getInt("appOpened", 0)

            25, 26, 27 -> prefs.getInt("invites", 0)

            else -> prefs.getInt(type.name, 0)
        }
    }

    /**
     * Order is kept, and getPendingAchievements splits on the same comma separator.
     */
    fun setPendingAchievements(list: ArrayList<String>) {
        (value as SharedPreferences).edit()
            .putString(
                "achievementsOrLevelUpsPending",
                list.joinToString(",")
            )
            .apply()
    }

    fun setCount(type: AchievementType, i: Int) {
        val prefs = value as SharedPreferences
        when (type.ordinal) {

            // Besides today's count, sentCountMax is raised when the new value exceeds it and is
            // never lowered here. For example, with a max of 12, setCount(15) stores 15 in both
            // keys, while a later setCount(3) changes only sentCountToday.
            7, 8, 9, 10, 11, 12 -> {
                prefs.edit().also { editor ->
                    editor.putInt("sentCountToday", i)
                    if(i > prefs.getInt("sentCountMax", 0)) {
                        editor.putInt("sentCountMax", i)
                    }
                }.apply()
            }

            13, 14, 15, 16, 17, 18 -> {
                prefs.edit().putInt("received", i).apply()
            }

            19, 20, 21, 22, 23, 24 -> {
                prefs.edit().putInt("appOpened", i).apply()
            }

            25, 26, 27 -> {
                prefs.edit().putInt("invites", i).apply()
            }

            else -> prefs.edit().putInt(type.name, i).apply()
        }
    }

    /**
     * Stores the holder's payload as value, and the cast throws if the payload is not a zzai.
     */
    constructor(holder: DatabaseHolder) : this(holder.payload as zzai)

    /**
     * The no-argument form starts with an empty migration map for addMigrations.
     */
    constructor() : this(LinkedHashMap<Int, TreeMap<Int, Migration>>())
}
