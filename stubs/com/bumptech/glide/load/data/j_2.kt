// Stands in for Glide's renamed asset path fetchers: kind 0 streams the asset, any other kind opens its file descriptor.
package com.bumptech.glide.load.data

import android.content.res.AssetManager

@Suppress("UNCHECKED_CAST")
class j_2(assetManager: AssetManager, assetPath: String, kind: Int) : DataFetcher<Any> by (
    if (kind == 0) StreamAssetPathFetcher(assetManager, assetPath) else FileDescriptorAssetPathFetcher(assetManager, assetPath)
) as DataFetcher<Any>
