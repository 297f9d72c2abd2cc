// Stand-in for GridLayout's Bounds: the space an alignment group takes before and after its line.
package state

open class StateSnapshot {
    var before = Int.MIN_VALUE
    var after = Int.MIN_VALUE
}
