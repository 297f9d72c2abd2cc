// Stands in for DataStore's renamed CorruptionHandler: produces the data that replaces a corrupted file.
package datastore

interface CorruptionCallback {
    fun invokeProducer(task: CorruptedDataException): Any?
}
