// Stands in for OkHttp's RequestBody (renamed; no members used)
package A1

abstract class RequestBody
