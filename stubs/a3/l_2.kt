// Stands in for the service type kotlinx.coroutines' service loader instantiates (renamed; no members used)
package a3

interface l_2
