/*
 * Runnable that makes the SIM list adapter redraw its rows when run, with either mode.
 */
package app.contacts

class AdapterNotifier(
  private val adapter: SimListAdapter,
  private val mode: Int,
) : Runnable {
  override fun run() {
    when (mode) {
      0 -> adapter.notifyDataSetChanged()
      else -> adapter.notifyDataSetChanged()
    }
  }
}
