/*
 * A CreationExtras whose map starts as a copy of the given extras' entries, and is empty by
 * default.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

public class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {
    init {
        this.map.putAll(initialExtras.map)
    }
}
