// Stand-in for AndroidX ads-adservices' AdServicesInfo, read as a property.
package adservices

object Status {
    val adServicesVersion: Int
        get() = AdServicesVersion.version()
}
