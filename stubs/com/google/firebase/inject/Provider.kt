// Stand-in for Firebase's component Provider: hands out a component instance.
package com.google.firebase.inject

fun interface Provider<T> {
    fun get(): T
}
