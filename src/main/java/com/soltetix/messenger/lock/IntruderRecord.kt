/*
 * Holds one intruder capture: a time value and a latitude and longitude pair.
 */
package com.soltetix.messenger.lock

data class IntruderRecord(
    val time: Long,
    val lat: Double,
    val lng: Double
)
