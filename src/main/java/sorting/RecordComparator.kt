package sorting

import com.soltetix.messenger.lock.IntruderRecord

/** Newest intruder record first. */
class RecordComparator(@Suppress("UNUSED_PARAMETER") kind: Int) : Comparator<IntruderRecord> {
    override fun compare(a: IntruderRecord, b: IntruderRecord): Int = b.time.compareTo(a.time)
}
