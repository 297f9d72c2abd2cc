package app.tasks

/** Listens to one attempt's stream for the hedged call [parent]. */
class AttemptListener(@JvmField val parent: HedgingStream, @JvmField val attempt: StreamAttempt)
