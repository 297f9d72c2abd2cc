// Stand-in for Firebase's Deferred: a component that may become available later; handlers run when it does.
package com.google.firebase.inject

interface Deferred<T> {
    fun interface DeferredHandler<T> {
        fun handle(provider: Provider<T>)
    }
}
