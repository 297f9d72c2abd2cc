package ads

/** One timed step of a [TimingLog]; end stays 0 while the step is running. */
class TimedEntry(val label: String) {
    val start: Long = System.currentTimeMillis()
    var end: Long = 0L
}
