/*
 * Ignores its argument after casting it to Boolean, which throws for any other type.
 */
package app.chat.ui

object BooleanSinkFunction : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        p0 as Boolean
    }
}
