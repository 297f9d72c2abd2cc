// Stands in for RxJava 2's FlowableOnSubscribe of trigger names under its renamed name.
package triggers

typealias TriggerListener = io.reactivex.FlowableOnSubscribe<String>
