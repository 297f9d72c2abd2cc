// Stands in for the InputConnection that emoji2's surrounding-text delete works on (renamed)
package c0

typealias b_2 = android.view.inputmethod.InputConnection
