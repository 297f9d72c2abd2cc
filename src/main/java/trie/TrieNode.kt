package trie

/** A node of a character trie: children by next character, and the entry whose text ends here. */
class TrieNode(@JvmField val owner: Any?) {
    @JvmField val children = HashMap<Char, TrieNode>()
    @JvmField var entry: TrieEntry? = null
}
