// Stands in for Glide's renamed InputStreamRewinder.Factory.
package com.bumptech.glide.load.data

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

class l_2(arrayPool: ArrayPool) : DataRewinder.Factory<java.io.InputStream> by InputStreamRewinder.Factory(arrayPool)
