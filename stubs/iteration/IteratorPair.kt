// Stands in for a pair of iterators walked together, one over keys and one over values.
package iteration

class IteratorPair(@JvmField val keys: Any?, @JvmField val values: Any?)
