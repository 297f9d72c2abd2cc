// Stand-in for androidx.viewbinding.ViewBindings: the same lookup as common.Views.
package app.views

typealias ViewLookup = common.Views
