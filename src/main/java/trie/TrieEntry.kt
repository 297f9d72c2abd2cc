package trie

/** A string stored in a [TrieNode] trie. */
class TrieEntry(@JvmField val text: String)
