// Stand-in for Crashlytics' task utilities: releases a waiting latch once a task completes.
package com.google.firebase.crashlytics.internal.common

import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch

object Utils {
    @JvmStatic
    fun releaseLatch(latch: CountDownLatch, task: Task<*>): Any? {
        latch.countDown()
        return null
    }
}
