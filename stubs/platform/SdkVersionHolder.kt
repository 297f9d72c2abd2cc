// Stands in for the standard library's Android SDK probe: the device's API level, or null off Android.
package platform

object SdkVersionHolder {
    @JvmField val sdkVersion: Int? = try {
        Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
    } catch (e: Throwable) {
        null
    }
}
