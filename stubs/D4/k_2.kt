// Stands in for a renamed library marker interface (no members used)
package D4

interface k_2
