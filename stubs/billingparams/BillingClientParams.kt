// Stand-in for Play Billing's client parameters (the pending-purchases setting the client is built with).
package billingparams

class BillingClientParams(@JvmField val value: Int)
