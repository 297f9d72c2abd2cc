// Stands in for fragment's renamed FragmentManagerViewModel (package-private in fragment 1.3.6).
package androidx.fragment.app

import androidx.lifecycle.ViewModel

class a0_2(@JvmField val stateAutomaticallySaved: Boolean) : ViewModel()
