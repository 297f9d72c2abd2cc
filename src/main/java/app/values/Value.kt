package app.values

/** A value of a named-value tree. */
abstract class Value
