// Stand-in for com.airbnb.lottie.network.FileExtension (Lottie 6, which adds GZIP).
package app.lottie

enum class FileExtension(@JvmField val extension: String) {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz");

    override fun toString(): String = extension
}
