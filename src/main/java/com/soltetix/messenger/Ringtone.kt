/*
 * Wraps an optional prefixed ringtone string, null meaning the default tone; equality and hashing
 * use only that string, and its prefix marks system, custom or music tones.
 */
package com.soltetix.messenger

import android.net.Uri
import java.util.Locale

class Ringtone(val uri: String?, val name: String? = null) {
  val notificationUri: Uri? get() {
    var uri = uri ?: return null
    // Everything up to the first colon is dropped, so "system:x:y" parses as "x:y"; a string
    // without a colon is parsed whole.
    val i = uri.indexOf(':')
    if (i != -1) {
      uri = uri.substring(i + 1)
    }
    return Uri.parse(uri)
  }

  override fun equals(other: Any?) = other is Ringtone && uri == other.uri

  override fun hashCode() = uri.hashCode()

  val isDefault get() = uri == null

  val isSystem get() = uri != null && uri.startsWith("system:")

  val isCustom get() = uri != null && uri.startsWith("custom:")

  val isMusic get() = uri != null && uri.startsWith("music:")

  companion object {
    class Custom {
      var filename = ""

      /**
       * The name falls back from the device language to English, then to any entry, then to "???".
       */
      val name get() = names[Locale.getDefault().language] ?: names["en"] ?: names.values.firstOrNull() ?: "???"

      var names: Map<String, String> = mutableMapOf()
    }
  }
}
