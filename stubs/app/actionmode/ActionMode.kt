// Stands in for androidx.appcompat.view.ActionMode (renamed): the real class
package app.actionmode

typealias ActionMode = androidx.appcompat.view.ActionMode
