package app.action

/** Marks the Telegram sign-in screens, which close when the sign-in moves on. */
interface AuthActivity
