// Stands in for DataStore's renamed SingleProcessDataStore: the file it keeps, and the files that live stores hold.
package datastore

import java.io.File

class FileDataStore(@JvmField val fileProvider: () -> File) {
    companion object {
        @JvmField val activeFiles: MutableSet<String> = LinkedHashSet()
        @JvmField val lock: Any = Any()
    }
}
