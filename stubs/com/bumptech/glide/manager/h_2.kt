// Stands in for Glide's renamed Lifecycle (g = addListener, e = removeListener).
package com.bumptech.glide.manager

interface h_2 : Lifecycle {
    fun g(listener: i?)

    fun e(listener: i?)

    override fun addListener(listener: LifecycleListener) = g(listener)

    override fun removeListener(listener: LifecycleListener) = e(listener)
}
