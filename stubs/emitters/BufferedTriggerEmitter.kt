// Stands in for RxJava 2's buffering FlowableEmitter of trigger names (its class is internal).
package emitters

typealias BufferedTriggerEmitter = io.reactivex.FlowableEmitter<String>
