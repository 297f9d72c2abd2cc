// Stand-in for Room's IMultiInstanceInvalidationCallback (the real AIDL interface).
package app.invalidation

typealias IMultiInstanceInvalidationCallback = androidx.room.IMultiInstanceInvalidationCallback
