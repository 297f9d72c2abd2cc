// Stands in for RxJava 2's Completable types under their renamed names.
package app.util

typealias Completable = io.reactivex.Completable
typealias CompletableObserver = io.reactivex.CompletableObserver
typealias CompletableSource = io.reactivex.CompletableSource
