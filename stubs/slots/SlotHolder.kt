// Stand-in for the element type of a library's slot array (filled later, created empty).
package slots

class SlotHolder
