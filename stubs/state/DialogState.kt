// Stand-in for a dismissible dialog's lifecycle state: whether it is closing or already closed.
package state

class DialogState {
    var closing = false
    var closed = false
}
