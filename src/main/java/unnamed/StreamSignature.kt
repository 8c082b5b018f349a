/*
 * Walks the items once, mixing five fields of each into one running 64-bit value. The same list in
 * the same order always gives the same text.
 */
package unnamed

import com.example.ibofast.models.StreamItem

/**
 * Signature of a stream list, stored in the meta table with its size: a 64-bit FNV-1a hash, in hex,
 * of each item's id, name, link, logo and category in list order. A list whose size and signature
 * match the stored ones is unchanged.
 */
fun streamSignatureOf(items: List<StreamItem>): String {
    var hash = -0x340d631b7bdddcdbL
    fun mix(text: String?) {
        for (c in text.orEmpty()) {
            // Long multiplication wraps on overflow, which keeps the hash within 64 bits.
            hash = (hash xor c.code.toLong()) * 0x100000001b3L
        }
        // A fixed separator is mixed in after every field, so id "ab" with name "c" differs from
        // id "a" with name "bc"; a null field mixes in only the separator.
        hash = (hash xor 0x1fL) * 0x100000001b3L
    }
    for (item in items) {
        mix(item.id)
        mix(item.name)
        mix(item.streamUrl)
        mix(item.iconUrl)
        mix(item.categoryId)
    }
    // Unsigned hex without leading zeros.
    return java.lang.Long.toHexString(hash)
}
