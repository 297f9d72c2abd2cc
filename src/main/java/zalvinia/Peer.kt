package zalvinia

/** The other side of a ZalviNia handshake: its user id and name, as an address. */
typealias Peer = ZalviNiaAddress
