// Stands in for DataStore's renamed CorruptionException: a stored file that can't be read back.
package datastore

import java.io.IOException

class CorruptedDataException(message: String, cause: Throwable? = null) : IOException(message, cause)
