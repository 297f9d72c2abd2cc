/*
 * Adds a transport weight to a shared counter and reports the counter as a share of 75 of the
 * total.
 */
package app.backup

import kotlin.jvm.internal.Ref

internal class ProgressUpdate
    (private val counter: Ref.IntRef, private val helper: BackupHelper, private val weight: Int,
     private val callback: (Int) -> Unit, private val total: Ref.IntRef): () -> Unit {

    override fun invoke() {
        counter.element += helper.transportWeight(weight)
        // For example, counter 30 and total 40 give 2250 / 40 = 56.
        val percent = counter.element * 75 / total.element
        callback(percent)
    }
}
