// Stand-in for Play Billing's QueryProductDetailsParams.Builder (the products a details query asks for); the app builds the params (PrefsStore) from its payload.
package app.db2

import app.products.ProductBuilder
import com.google.android.gms.internal.play_billing.zzai

class ProductQueryBuilder {
    /** The products asked for, as the immutable list the params keep. */
    var payload: zzai = zzai.zzk()
        private set

    fun setProductList(list: List<ProductBuilder.Product>): ProductQueryBuilder = apply {
        require(list.isNotEmpty()) { "Product list cannot be empty." }
        require(list.map { it.productType }.distinct().size == 1) { "All products should be of the same product type." }
        payload = zzai.zzj(list)
    }
}
