// Stands in for Glide's renamed ModelLoaderFactory. Its implementers name the build step three ways; each overrides one and the others lead to it.
package loader

interface LoaderFactory {
    fun createLoader(factory: LoaderRegistry): Loader<*, *> = build(factory)

    fun build(registry: LoaderRegistry): Loader<*, *> = createTranscoder(registry)

    fun createTranscoder(dataFetcher: AdManager): DownloadCallback = createLoader(dataFetcher)
}
