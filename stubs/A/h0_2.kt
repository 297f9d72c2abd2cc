// Stands in for androidx.core.app.RemoteInput (renamed): free-form text under the key the app's reply handler reads
package A

import android.os.Bundle
import androidx.core.app.RemoteInput

class h0_2(private val label: CharSequence?, private val extras: Bundle, private val allowedDataTypes: Set<String>) {
    fun toRemoteInput(): RemoteInput {
        val builder = RemoteInput.Builder("reply_text").setLabel(label).addExtras(extras).setAllowFreeFormInput(true)
        allowedDataTypes.forEach { builder.setAllowDataType(it, true) }
        return builder.build()
    }
}
