// Stands in for fragment's renamed FragmentTransition (a = the platform transition implementation).
package androidx.fragment.app

class j0_2 private constructor() {
    companion object {
        @JvmField val a: Any? = FragmentTransition.PLATFORM_IMPL
    }
}
