// Stands in for emoji2's renamed EmojiSpan.
package androidx.emoji2.text

typealias v_2 = EmojiSpan
