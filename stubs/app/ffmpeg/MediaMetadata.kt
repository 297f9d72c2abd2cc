// Stand-in for mobile-ffmpeg's StreamInformation: one stream's properties as the probe's JSON.
package app.ffmpeg

import org.json.JSONObject

class MediaMetadata(val json: JSONObject)
