package app.action

/** Nothing more to do once a new chat's user is cached. */
object ChatUpdateDefaults : () -> Unit {
    override fun invoke() {}
}
