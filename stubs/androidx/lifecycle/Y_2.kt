// Stands in for lifecycle's renamed ViewModelStoreOwner.
package androidx.lifecycle

typealias Y_2 = ViewModelStoreOwner
