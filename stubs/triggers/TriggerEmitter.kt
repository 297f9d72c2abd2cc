// Stands in for RxJava 2's FlowableEmitter of trigger names under its renamed name.
package triggers

typealias TriggerEmitter = io.reactivex.FlowableEmitter<String>
