package app.pages

/** A paged screen that redraws its current page on request. */
interface PageController {
    fun refresh()
}
