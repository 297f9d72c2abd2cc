package ui

/** The shared click handler of package ads, under the name the contact dialog uses. */
typealias DialogButtonListener = ads.ClickHandler
