// Stand-in for Play Billing's ProductDetailsResponseListener (answer to a product details query).
package app.db2

interface SkuDetailsListener {
    fun onProductDetailsResponse(result: BillingResult, list: ArrayList<ProductDetails>)
}
