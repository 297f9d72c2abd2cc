package app.tasks

/** A task run on behalf of a call. */
abstract class WrappedTask : Runnable
