package app.emoji.parser

fun interface EmojiCandidateCallback {
    fun onCandidate(event: EmojiCandidate)
}
