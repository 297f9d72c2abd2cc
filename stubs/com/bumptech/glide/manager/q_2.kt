// Stands in for Glide's renamed connectivity runnable: kind 2 re-checks connectivity on the monitor.
package com.bumptech.glide.manager

class q_2(private val monitor: r_2, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) monitor.check()
    }
}
