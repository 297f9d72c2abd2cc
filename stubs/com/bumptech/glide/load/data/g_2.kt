// Stands in for Glide's renamed DataRewinder (d = rewindAndGet, c = cleanup).
package com.bumptech.glide.load.data

interface g_2 : DataRewinder<Any> {
    fun d(): Any

    fun c()

    override fun rewindAndGet(): Any = d()

    override fun cleanup() = c()
}
