// Stand-in for the element type of a library's single-item list (the merged holder's kind 12).
package app.items

open class ListItem
