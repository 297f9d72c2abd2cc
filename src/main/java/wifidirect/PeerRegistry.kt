package wifidirect

/** The services found by Wi-Fi Direct discovery: each device address with its TXT record ("id", "name"). */
class PeerRegistry(val services: Map<String, Map<*, *>>)
