/*
 * A mutable holder for one message, where every field except type starts out null.
 */
package com.soltetix.messenger.zalvinia

class Msg(
  var type: String = ""
) {
  var filename: String? = null
  var length: Int? = null
  var message: String? = null
  var mimeType: String? = null
  var userId: String? = null
  var userName: String? = null
}
