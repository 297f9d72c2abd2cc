// Stand-in for Room's internal name of MultiInstanceInvalidationService's client-name map.
package androidx.room

val MultiInstanceInvalidationService.callbackNameMap: HashMap<Int, String>
    get() = mClientNames
