// Stand-in for a compiled Context.getString(resId, vararg args) call.
package text

import android.content.Context

fun formatResString(context: Context, resId: Int, vararg args: Any?): String = context.getString(resId, *args)
