// Stands in for gRPC's Metadata under another renamed name.
package rpc

typealias Headers = headers.RequestHeaders
