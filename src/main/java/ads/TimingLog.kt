/*
 * Collects labelled time spans in order. An end of 0 marks a span as still running. Every access
 * to entries synchronizes on the list, so begin, finish and toString may be called from different
 * threads. For kind 0, toString prints one line per span; other kinds use the default Object text.
 */
package ads

class TimingLog(val kind: Int) {

  val entries = ArrayList<TimedEntry>()

  fun begin(label: String, finishOngoing: Boolean) {
    synchronized(entries) {
      if (finishOngoing) {
        // With finishOngoing, only the most recently added unfinished span is closed before the
        // new one starts.
        entries.lastOrNull { it.end == 0L }?.end = System.currentTimeMillis()
      }
      entries += TimedEntry(label)
    }
  }

  fun finish(label: String) {
    synchronized(entries) {
      // Closes the earliest unfinished span with this label; a label with no open span is ignored.
      entries.firstOrNull { it.label == label && it.end == 0L }?.let {
        it.end = System.currentTimeMillis()
      }
    }
  }

  override fun toString() =
      when (kind) {
        0 ->
            StringBuilder()
                .let { sb ->
                  synchronized(entries) {
                    for (e in entries) {
                      // A span with start 1000 and end 1120 prints "120ms load". An unfinished one
                      // prints "(ongoing)load", with no space before the label.
                      sb.append(
                          if (e.end == 0L) "(ongoing)" else "${e.end - e.start}ms "
                      ).append(e.label).append('\n')
                    }
                  }
                  sb.toString()
                }
        else -> super.toString()
      }
}
