// Stand-in for the hash that FreeMarker's key-value pair iterator reads its values from.
package app.entries

class EntryContext(val valueMap: Any?)
