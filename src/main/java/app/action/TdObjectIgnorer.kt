package app.action

import org.drinkless.td.libcore.telegram.TdApi

// Result handler for TDLib requests whose answer is not needed.
object TdObjectIgnorer : (TdApi.Object) -> Unit {
    /**
     * The body is empty, so every result passed in is dropped.
     */
    override fun invoke(obj: TdApi.Object) {
    }
}
