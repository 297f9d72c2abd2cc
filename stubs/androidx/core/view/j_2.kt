// Stands in for core's renamed KeyEventDispatcher.Component.
package androidx.core.view

typealias j_2 = KeyEventDispatcher.Component
