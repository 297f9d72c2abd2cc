// Stand-in for androidx.core FontRequestWorker.TypefaceResult: a typeface, or the failure code (0 = success).
package fonts

import android.graphics.Typeface

class FontResult(@JvmField val typeface: Typeface?, @JvmField val code: Int)
