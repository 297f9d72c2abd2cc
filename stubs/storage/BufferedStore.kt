// Stands in for a library's renamed buffered writer: something whose pending writes a flush hands on.
package storage

interface BufferedStore {
    fun flush()
}
