// Stand-in for Play Billing's BillingResult under the names the app's copy of the billing internals gives it.
package billing

typealias BillingOutcome = app.db2.BillingResult
typealias PurchaseResult = app.db2.BillingResult
