// Stands in for Play Billing's AcknowledgePurchaseParams under the renamed name the app uses (b = purchase token).
package androidx.emoji2.text

class n_2 {
    @JvmField var b: String? = null
}
