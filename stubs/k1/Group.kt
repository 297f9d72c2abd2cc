// Stands in for renamed library types taken by a constructor (no members used)
package k1

open class Group

open class Member
