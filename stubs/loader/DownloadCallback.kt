// Stands in for Glide's renamed ModelLoader, as a url loader factory hands it out.
package loader

typealias DownloadCallback = com.bumptech.glide.load.model.ModelLoader<*, *>
