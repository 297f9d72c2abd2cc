package app.datastore

/** The name of a preferences data store, which names its file. */
class DataStoreName(val name: String)
