// Stand-in for the app's resource server (res_endpoint): a local HTTP server serving the files of one folder.
package resserver

import android.content.Context
import com.soltetix.messenger.R
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * Serves the files under a folder at http://localhost:PORT/PATH (PATH relative to the folder), each
 * with an ETag; a matching If-None-Match gets 304, a missing file 404. Files put into the folder are
 * served from then on, so other parts of the server (a catalogue, say) are added by writing files.
 */
object ResourceServer {
    /**
     * Starts serving on [port] and returns the folder served. Once per port in the process: later
     * calls (as from the tests' other sandboxes) return the same folder.
     */
    @JvmStatic
    fun start(port: Int): File {
        System.getProperty("resserver.$port")?.let { return File(it) }
        val folder = Files.createTempDirectory("resserver").toFile()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { ex ->
            try {
                val file = File(folder, ex.requestURI.path.trimStart('/'))
                val etag = "\"${file.length()}-${file.lastModified()}\""
                when {
                    !file.isFile -> ex.sendResponseHeaders(404, -1)
                    ex.requestHeaders.getFirst("If-None-Match") == etag -> ex.sendResponseHeaders(304, -1)
                    else -> {
                        ex.responseHeaders.add("ETag", etag)
                        ex.sendResponseHeaders(200, file.length())
                        file.inputStream().use { it.copyTo(ex.responseBody) }
                    }
                }
            } finally {
                ex.close()
            }
        }
        server.executor = Executors.newCachedThreadPool { Thread(it, "resserver").apply { isDaemon = true } }
        server.start()
        System.setProperty("resserver.$port", folder.path)
        return folder
    }

    /**
     * The server named by the app's res_endpoint, holding what the app asks it for: the sticker sets
     * (stickersets.PACKAGE.zip: the sets' JSON and their images), the emoji font, the avatars
     * (avatars.PACKAGE.zip), the wallpapers, the ringtones (ringtones.zip) and the games catalogue (games_url), all made here from plain placeholders.
     */
    @JvmStatic
    fun startFor(context: Context): File {
        val folder = start(URL(context.getString(R.string.res_endpoint)).port)
        val font = File(folder, "emojione_android.ttf")
        if (font.exists()) return folder
        val pkg = context.packageName
        val stickers = linkedMapOf<String, ByteArray>()
        val sets = listOf(1 to 0, 2 to 100).joinToString(",", "[", "]") { (id, price) ->
            stickers["stickers/$id/icon.png"] = png(48, id)
            for (i in 0 until 3) {
                stickers["stickers/$id/md$i.png"] = png(96, id * 3 + i)
                stickers["stickers/$id/lg$i.png"] = png(256, id * 3 + i)
            }
            """{"id":$id,"name":{"en":"Shapes $id"},"price":$price,"copyright":"Placeholder shapes",""" +
                """"iconFile":"stickers/$id/icon.png","mediumFile":"stickers/$id/md%d.png","largeFile":"stickers/$id/lg%d.png","count":3}"""
        }
        stickers["stickersets.$pkg.json"] = sets.toByteArray()
        zip(File(folder, "stickersets.$pkg.zip"), stickers)
        // a few frames of a silent MPEG-1 Layer III mono stream, 128 kbit/s at 44.1 kHz
        val frame = ByteArray(417).apply { this[0] = -1; this[1] = -5; this[2] = -112; this[3] = -64 }
        zip(File(folder, "ringtones.zip"), mapOf(
            "ringtones/ringtones.json" to """[{"filename":"chime","names":{"en":"Chime"}}]""".toByteArray(),
            "ringtones/chime.mp3" to ByteArray(frame.size * 20) { frame[it % frame.size] }))
        zip(File(folder, "avatars.$pkg.zip"), (1..8).associate { String.format("avatars/avatar%02d.png", it) to png(96, it * 5) })
        File(folder, "wallpapers").mkdirs()
        for (theme in listOf("light", "dark")) for (i in 1 until 18) {
            File(folder, String.format("wallpapers/wallpaper-%s%02d.png", theme, i)).writeBytes(png(64, i))
        }
        // the games catalogue (games_url): one made-up game per category, a page and a square picture each
        val gamesUrl = URL(context.getString(R.string.games_url))
        val catalogue = games.GamesRepository.categoryIcons.keys.withIndex().joinToString(",") { (i, category) ->
            File(folder, "games/$i").mkdirs()
            File(folder, "games/$i/square.png").writeBytes(png(64, i))
            File(folder, "games/$i/index.html").writeText("<html><body>Shapes game $i</body></html>")
            """{"code":"shapes$i","url":"${URL(gamesUrl, "games/$i/index.html")}","name":{"en":"Shapes game $i"},"rating":4.0,"gamePlays":$i,""" +
                """"categories":{"en":["$category"]},"description":{"en":"A made-up game"},"assets":{"square":"${URL(gamesUrl, "games/$i/square.png")}"}}"""
        }
        File(folder, gamesUrl.path.trimStart('/')).writeText("""{"publisherName":"Placeholder games","games":[$catalogue]}""")
        context.assets.open("emojione_android.ttf").use { input -> font.outputStream().use { input.copyTo(it) } }
        return folder
    }

    /** A [size]-pixel square PNG of one colour, picked by [shade]. */
    private fun png(size: Int, shade: Int): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color.getHSBColor(shade * 0.13f, 0.6f, 0.9f); fillRect(0, 0, size, size) }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun zip(file: File, entries: Map<String, ByteArray>) = ZipOutputStream(file.outputStream()).use { out ->
        entries.forEach { (name, bytes) -> out.putNextEntry(ZipEntry(name)); out.write(bytes); out.closeEntry() }
    }
}
