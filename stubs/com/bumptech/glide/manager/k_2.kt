// Stands in for Glide's renamed RequestManagerRetriever.
package com.bumptech.glide.manager

typealias k_2 = RequestManagerRetriever
