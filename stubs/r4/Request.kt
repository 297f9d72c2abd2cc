// Stands in for OkHttp's Request (renamed), made from the app's request builder
package r4

class Request(@JvmField val builder: Any)
