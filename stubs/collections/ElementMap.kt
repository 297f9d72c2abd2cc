// Stands in for the shared-element map a fragment transition keeps (androidx.collection's ArrayMap of names to views).
package collections

typealias ElementMap = androidx.collection.ArrayMap<String, android.view.View>
