package app.messaging

/**
 * A POJO to describe a relationship between a work spec id and
 * string `tag`.
 */
class WorkSpecTag(val tag: String, val workSpecId: String)
