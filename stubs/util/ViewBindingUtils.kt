// Stand-in for androidx.viewbinding.ViewBindings: the same lookup as common.Views.
package util

typealias ViewBindingUtils = common.Views
