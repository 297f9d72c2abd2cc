package app.refresh

/** A screen part that reloads itself when told its data changed. */
interface Refreshable {
    fun refresh()
}
