package app.notify

import com.google.gson.reflect.TypeToken
import com.soltetix.messenger.Ringtone

/** The Gson type of the custom ringtone manifest: a list of Ringtone.Custom. */
class RingtoneListTypeToken : TypeToken<List<Ringtone.Companion.Custom>>()
