// Stands in for renamed Glide: a = bitmap pool, c = its context, d = array pool; b(context) starts the retriever -> manager -> request chain.
package com.bumptech.glide

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.manager.RequestManagerRetriever
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.FutureTarget

class b_2(glide: Glide) {
    /** The app registers no Glide experiments, so [h] holds none. */
    class GlideContextInfo(@JvmField val applicationContext: Context) {
        class Experiments(@JvmField val b: Map<Class<*>, Any> = emptyMap())

        @JvmField val h = Experiments()
    }

    /** d = RequestManagerRetriever.get(activity). */
    class Retriever(private val retriever: RequestManagerRetriever) {
        fun d(activity: FragmentActivity) = Manager(retriever.get(activity))
    }

    /** b = asBitmap. */
    class Manager(private val manager: RequestManager) {
        fun b() = Request(manager.asBitmap())
    }

    /** F = load, a = apply, H = submit. */
    class Request<T>(private val builder: RequestBuilder<T>) {
        fun F(model: Any?) = Request(builder.load(model))

        fun a(options: BaseRequestOptions<*>) = Request(builder.apply(options))

        fun H(): FutureTarget<T> = builder.submit()
    }

    @JvmField val a = glide.bitmapPool
    @JvmField val c = GlideContextInfo(glide.context.applicationContext)
    @JvmField val d = glide.arrayPool

    companion object {
        @JvmStatic
        fun b(context: Context) = Retriever(Glide.get(context).requestManagerRetriever)
    }
}
