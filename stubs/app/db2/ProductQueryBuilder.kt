// Stand-in for Play Billing's QueryProductDetailsParams.Builder (the products a details query asks for).
package app.db2

import app.products.ProductBuilder

class ProductQueryBuilder {
    var productList: List<ProductBuilder.Product> = emptyList()
        private set

    fun setProductList(list: List<ProductBuilder.Product>): ProductQueryBuilder = apply {
        require(list.isNotEmpty()) { "Product list cannot be empty." }
        require(list.map { it.productType }.distinct().size == 1) { "All products should be of the same product type." }
        productList = list
    }
}
