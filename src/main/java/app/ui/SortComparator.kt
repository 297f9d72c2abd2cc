package app.ui

import com.soltetix.messenger.Ringtone

/** Orders ringtones by name, ignoring case. */
class SortComparator(@Suppress("UNUSED_PARAMETER") kind: Int) : Comparator<Ringtone> {
    override fun compare(a: Ringtone, b: Ringtone): Int = String.CASE_INSENSITIVE_ORDER.compare(a.name ?: "", b.name ?: "")
}
