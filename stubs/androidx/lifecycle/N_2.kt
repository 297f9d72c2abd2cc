// Stands in for lifecycle's renamed SavedStateHandlesVM: the view model holding an owner's saved-state handles.
package androidx.lifecycle

class N_2 : ViewModel() {
    @JvmField val handles = LinkedHashMap<String, SavedStateHandle>()

    companion object {
        @JvmStatic
        fun f(owner: Y_2): N_2 = ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory()).get(N_2::class.java)
    }
}
