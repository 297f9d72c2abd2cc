// Stands in for gRPC's ConnectivityState under its renamed name.
package balancing

enum class ConnectionState { CONNECTING, READY, TRANSIENT_FAILURE, IDLE, SHUTDOWN }
