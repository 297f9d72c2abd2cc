package dialog

/** Something that reloads its content when a posted refresh runs. */
interface RefreshTask {
    fun refresh()
}
