// Stand-in for Play Billing's connection to the billing service, under the name the app's copy of the billing internals gives it.
package app.db2

typealias TdLibUpdateListener = billing.BillingServiceConnection
