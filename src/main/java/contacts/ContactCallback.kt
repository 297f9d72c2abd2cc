package contacts

/** What the contact dialog runs after its block button. */
typealias ContactCallback = () -> Any?
