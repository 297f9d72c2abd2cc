// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder (one product of a details query).
package app.products

class ProductBuilder(val tag: Int) {
    var productId: String? = null
    var productType: String? = null

    fun build(): Product = Product(
        requireNotNull(productId) { "Product id must be provided." },
        requireNotNull(productType) { "Product type must be provided." },
    )

    class Product(val productId: String, val productType: String)
}
