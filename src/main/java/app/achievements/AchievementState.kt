package app.achievements

object AchievementState {
    /** Set when an achievement or level is earned and its sheet has not been shown yet. */
    @JvmField
    var pending: Boolean = false
}
