// Stands in for transition's renamed Transition, with cancel() callable from a cancellation listener.
package androidx.transition

abstract class y_2 : Transition() {
    public override fun cancel() = super.cancel()
}
