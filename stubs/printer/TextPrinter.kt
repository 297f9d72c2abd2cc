// Stands in for a text printer interface (a PrintWriter's print, println and stack-trace calls).
package printer

interface TextPrinter {
    fun printText(text: String)
    fun println(n: String)
    fun printNewLine()
    fun printThrowable(s: Throwable)
}
