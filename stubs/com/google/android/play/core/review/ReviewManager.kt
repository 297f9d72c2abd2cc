// Stand-in for Play Core's in-app review (ReviewManagerFactory, ReviewManager, ReviewInfo): the flow completes with no review UI.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}

class ReviewManager internal constructor() {
    /** Completes with a ReviewInfo (typed loosely, as the app's completion listener takes any result). */
    fun requestReviewFlow(): Task<Any?> = Tasks.forResult(ReviewInfo())

    /** No review card is shown here; the flow ends at once, as when the store decides not to show one. */
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> = Tasks.forResult(null)
}

class ReviewInfo internal constructor()
