// Stands in for androidx.appcompat.app.AlertDialog.Builder (renamed), extending the real one
package h

import android.content.Context
import androidx.appcompat.app.AlertDialog

class l_2 : AlertDialog.Builder {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
}
