// Stands in for Glide's renamed DataFetcher.
package com.bumptech.glide.load.data

typealias e_2<T> = DataFetcher<T>
