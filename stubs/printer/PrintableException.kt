// Stands in for an exception that prints its own report instead of a stack trace.
package printer

import java.io.PrintWriter

interface PrintableException {
    fun printTo(writer: PrintWriter)
}
