/*
 * Result handler for TDLib objects that discards every result.
 */
package app.chat.ui

import org.drinkless.td.libcore.telegram.TdApi

object NoOpResultHandler : (TdApi.Object) -> Unit {
  override fun invoke(it: TdApi.Object): Unit = Unit
}
