/*
 * Result handler that closes the given registration activity when any TDLib object arrives,
 * whatever the object is.
 */
package app.action

import com.soltetix.messenger.telegram.RegisterActivity
import org.drinkless.td.libcore.telegram.TdApi

class ActivityFinisher(val activity: RegisterActivity) : Function1<TdApi.Object, Unit>
{
    override fun invoke(p1: TdApi.Object) { activity.finish() }
}
