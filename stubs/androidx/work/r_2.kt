// Stands in for work's renamed Logger (d = Logger.get(), a = debug).
package androidx.work

class r_2 private constructor() {
    fun a(tag: String, message: String) = Logger.get().debug(tag, message)

    companion object {
        private val instance = r_2()

        @JvmStatic
        fun d(): r_2 = instance
    }
}
