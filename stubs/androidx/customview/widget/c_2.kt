// Stands in for customview's renamed FocusStrategy.BoundsAdapter; the app's implementer calls none of its members.
package androidx.customview.widget

interface c_2
