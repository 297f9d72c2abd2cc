// Stands in for kotlinx.coroutines' Incomplete job state (internal there).
package app.coroutines

interface Incomplete
