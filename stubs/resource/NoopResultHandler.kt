// Stands in for a renamed pooled object with no state or behaviour of its own.
package resource

class NoopResultHandler
