package androidx.appcompat.widget

import android.view.View

/**
 * A screen's views kept by the screen that looked them up. The eight-view form keeps the views in
 * the order a, b, d, f, g, c, i after the root (h); the seven-view form keeps the root in a.
 */
class w1_2 {
    @JvmField val a: Any?
    @JvmField val b: Any?
    @JvmField val c: Any?
    @JvmField val d: Any?
    @JvmField val f: Any?
    @JvmField val g: Any?
    @JvmField val h: Any?
    @JvmField val i: Any?

    constructor(root: View, a: View, b: View, d: View, f: View, g: View, c: View, i: View) {
        this.a = a; this.b = b; this.c = c; this.d = d; this.f = f; this.g = g; this.h = root; this.i = i
    }

    constructor(root: View, b: View, d: View, f: View, c: View, g: View, i: View) {
        this.a = root; this.b = b; this.c = c; this.d = d; this.f = f; this.g = g; this.h = null; this.i = i
    }
}
