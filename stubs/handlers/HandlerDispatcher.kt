// Stand-in for kotlinx.coroutines.android.HandlerDispatcher (the real class).
package handlers

typealias HandlerDispatcher = kotlinx.coroutines.android.HandlerDispatcher
