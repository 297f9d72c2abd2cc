// Stands in for Glide's renamed local uri fetchers: kind 0 streams the uri, 1 opens a file descriptor, any other kind an asset file descriptor.
package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri

@Suppress("UNCHECKED_CAST")
class a_2(resolver: ContentResolver, uri: Uri, kind: Int) : DataFetcher<Any> by (
    when (kind) {
        0 -> StreamLocalUriFetcher(resolver, uri)
        1 -> FileDescriptorLocalUriFetcher(resolver, uri)
        else -> AssetFileDescriptorLocalUriFetcher(resolver, uri)
    }
) as DataFetcher<Any>
