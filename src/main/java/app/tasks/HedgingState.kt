package app.tasks

/** The state of a hedged call: buffered work, its attempts, and whether more hedges may start. */
class HedgingState(
    @JvmField val pending: List<Runnable>?,
    @JvmField val drained: Collection<StreamAttempt>,
    @JvmField val active: Collection<StreamAttempt>,
    @JvmField val committed: StreamAttempt?,
    @JvmField val passThrough: Boolean,
    @JvmField val cancelled: Boolean,
    @JvmField val frozen: Boolean,
    @JvmField val attemptCount: Int,
) {
    /** The same state with [attempt] running as one more hedge. */
    fun withAttempt(attempt: StreamAttempt): HedgingState =
        HedgingState(pending, drained, active + attempt, committed, passThrough, cancelled, frozen, attemptCount + 1)
}
