// Stands in for RxJava's renamed zip operator (SingleZipArray): holds the zipper function the zip applies.
package app.storage

class ZipOperator(@JvmField val zipper: Any)
