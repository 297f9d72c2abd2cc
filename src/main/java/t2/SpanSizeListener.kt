package t2

typealias SpanSizeListener = games.CategorySpanSizeLookup
