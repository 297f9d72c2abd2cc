// Stands in for a small keyed value store a merged class keeps.
package store

class ValueStore : HashMap<Any?, Any?>()
