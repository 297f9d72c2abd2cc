// Stands in for Glide's Resource (renamed): the value a load produced.
package resource

interface ProfileCallback {
    fun get(): Any
}
