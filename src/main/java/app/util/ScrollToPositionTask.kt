package app.util

import app.db2.ProductQueryBuilder

/** A product details query for the billing connection: the products its builder lists. */
class ScrollToPositionTask(@JvmField val builder: ProductQueryBuilder)
