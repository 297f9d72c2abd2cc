// Stands in for an RxJava operator holding the function that handles its upstream's error.
package app.operators

class Holder(@JvmField val handler: Any?)
