package premium

/** PremiumActivity's billing-client callback: kind 1 of [PremiumAction] queries the trial product. */
typealias PremiumBillingCallback = PremiumAction
