// Stands in for Glide's Poolable (package-private there): a key that goes back to its pool when no longer needed.
package app.pool

interface PoolKey {
    fun offer()
}
