// Stands in for lifecycle's renamed ViewModel.
package androidx.lifecycle

typealias T_2 = ViewModel
