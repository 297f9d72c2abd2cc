// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (the replaced subscription of a purchase flow).
package app.billing

class OldPurchaseInfo(val isOptional: Boolean)
