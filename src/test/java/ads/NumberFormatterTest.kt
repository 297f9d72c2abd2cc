package ads

import android.content.Context
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NumberFormatterTest {
    @Test
    fun numbersTakeTheSimCountryAndFallBackToTheInput() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimCountryIso("gb")
        PhoneNumberHolder.countryIso = null
        assertEquals("+442079460000", NumberFormatter.formatE164(context, "020 7946 0000"))
        assertEquals("+44 20 7946 0000", NumberFormatter.formatInternational(context, "+442079460000"))
        // short codes and text senders stay as they came
        assertEquals("12345", NumberFormatter.formatE164(context, "12345"))
        assertEquals("MyBank Alerts", NumberFormatter.formatE164(context, "MyBank Alerts"))
    }
}
