package app.util

import java.io.File

object FileUtils {
    @JvmStatic
    fun readAllBytes(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun readFile(file: File): String = file.readText()
}
