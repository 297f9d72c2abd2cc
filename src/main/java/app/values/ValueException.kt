package app.values

class ValueException(message: String) : Exception(message)
