// Stands in for the callback a language or model lookup answers (a list of codes, or the picked label).
package callback

typealias BooleanCallback = (Any?) -> Unit
