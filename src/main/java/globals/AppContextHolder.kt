package globals

import android.content.Context

object AppContextHolder {
    @JvmStatic
    lateinit var context: Context
}
