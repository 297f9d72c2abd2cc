// Stand-in for kotlinx.coroutines.flow.internal.SafeCollector: the collector's own context, checked against each emission's.
package app.ui.callbacks

import kotlin.coroutines.CoroutineContext

class o_2(@JvmField val b: CoroutineContext)
