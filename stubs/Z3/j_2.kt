// Stands in for kotlinx.coroutines.ChildHandle (renamed): the link from a job to its parent
package Z3

class j_2(@JvmField val parent: kotlinx.coroutines.Job?)
