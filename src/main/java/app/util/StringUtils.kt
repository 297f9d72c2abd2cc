package app.util

object StringUtils {
    @JvmStatic
    fun concat3(a: String, b: String, c: String): String = a + b + c
}
