// Stands in for customview's renamed FocusStrategy.CollectionAdapter; the app's implementer calls none of its members.
package androidx.customview.widget

interface d_2
