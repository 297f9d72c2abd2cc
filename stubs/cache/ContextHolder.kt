// Stands in for Lottie's renamed network cache provider: the context whose cache directory holds downloads.
package cache

import android.content.Context

class ContextHolder(@JvmField val context: Context)
