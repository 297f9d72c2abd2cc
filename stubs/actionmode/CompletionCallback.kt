// Stand-in for androidx.appcompat.view.ActionMode (the real class).
package actionmode

typealias CompletionCallback = androidx.appcompat.view.ActionMode
