// Stand-in for Play Billing's ConsumeParams.
package billingparams

class ConsumeParams {
    var purchaseToken: String? = null
}
