/*
 * Pairs a file name and start and end values with a composition that may be filled in later.
 */
package app.emoji

import anim.EmojiAnimComposition

data class LoadAnimEmojiInfo(val filename: String, val start: Int, val end: Int, var composition: EmojiAnimComposition? = null)
