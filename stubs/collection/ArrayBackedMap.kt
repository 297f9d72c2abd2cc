// Stands in for an array-backed map (androidx.collection's ArrayMap) under its renamed name.
package collection

typealias ArrayBackedMap = androidx.collection.ArrayMap<Any?, Any?>
