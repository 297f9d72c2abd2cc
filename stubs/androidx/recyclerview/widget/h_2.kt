// Stands in for recyclerview's renamed BatchingListUpdateCallback: b/c/d = last event type/position/count, a = dispatchLastEvent.
package androidx.recyclerview.widget

class h_2(callback: ListUpdateCallback) : BatchingListUpdateCallback(callback) {
    var b: Int
        get() = mLastEventType
        set(value) { mLastEventType = value }
    var c: Int
        get() = mLastEventPosition
        set(value) { mLastEventPosition = value }
    var d: Int
        get() = mLastEventCount
        set(value) { mLastEventCount = value }

    fun a() = dispatchLastEvent()

    fun b(position: Int, count: Int, payload: Any?) = onChanged(position, count, payload)

    fun c(fromPosition: Int, toPosition: Int) = onMoved(fromPosition, toPosition)
}
