/*
 * Holds an address split on its first semicolon. For example, "a;b;c" gives first "a" and second
 * "b;c", while null or text with no semicolon sets both to null.
 */
package zalvinia

import java.io.Serializable

class ZalviNiaAddress: Serializable {
    val first: String?
    val second: String?
    override fun equals(other: Any?): Boolean {
        val address: ZalviNiaAddress? = other as? ZalviNiaAddress
        return address?.first == first
    }

    override fun hashCode(): Int {
        return first?.hashCode() ?: 13
    }

    override fun toString(): String {
        return first + ";" + second
    }

    constructor(address: String?) {
        val data = address?.split(";", limit = 2)
        if (data != null && data.size == 2)
            first = data[0] else first = null
        if (data != null && data.size == 2)
            second = data[1] else second = null
    }

    constructor(first: String?, second: String?): this(first + ";" + second)
}
