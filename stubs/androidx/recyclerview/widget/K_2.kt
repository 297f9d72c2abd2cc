// Stands in for recyclerview's renamed ItemTouchHelper gesture listener.
package androidx.recyclerview.widget

import android.view.GestureDetector

open class K_2 : GestureDetector.SimpleOnGestureListener()
