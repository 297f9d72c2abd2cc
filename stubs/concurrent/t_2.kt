// Stands in for kotlinx.coroutines' ScopeCoroutine (internal there), as the type a flow's job check looks for.
package concurrent

interface t_2 : kotlinx.coroutines.Job
