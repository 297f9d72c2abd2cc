package app.chat.ui

import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import app.notify.BaseActivity
import com.bumptech.glide.c_2
import com.soltetix.messenger.chat.ChatActivity
import com.soltetix.messenger.chat.WallpaperPreviewActivity
import java.io.File

// Implements SurfaceHolder.Callback — used for video background/wallpaper preview.
// When the surface is created, this callback:
//   1. Creates (or resets) a MediaPlayer with the video data source
//   2. Sets the SurfaceHolder as display
//   3. Starts playback in loop mode at zero volume

class VideoSurfaceCallback(
    val host: BaseActivity,
    val payload: Comparable<*>,
    val mode: Int
) : SurfaceHolder.Callback {
    private var previewPlayer: MediaPlayer? = null

    /**
     * Both modes only log here; the player keeps its size and scaling mode, because cropping to
     * fit is set once when the surface is created.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        when (mode) {
            // ChatActivity — surface resized; only logged
            0 -> c_2.n("SurfaceHolder.Callback.surfaceChanged", "")
            // WallpaperPreviewActivity — surface resized; only logged
            else -> c_2.n("SurfaceHolder.Callback.surfaceChanged", "")
        }
    }

    /**
     * Mode 0 expects the host to be a ChatActivity and the payload a File. Any other mode expects
     * a WallpaperPreviewActivity and a Uri. A mismatch throws ClassCastException before the try
     * blocks.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        when (mode) {
            // ChatActivity — create MediaPlayer, set video as looping background
            0 -> {
                val file = payload as File
                (host as ChatActivity).apply {
                    try {
                        // The chat activity keeps one player across surface re-creations.
                        // Resetting returns it to the idle state, so setDataSource can be called
                        // again.
                        if (videoPlayer == null) {
                            c_2.n("ChatActivity.startVideoBackground", "Creating media player")
                            videoPlayer = MediaPlayer()
                        } else {
                            c_2.n("ChatActivity.startVideoBackground", "Resetting media player")
                            videoPlayer?.reset()
                        }
                        videoPlayer?.apply {
                            // The source, the display and a synchronous prepare must come before
                            // scaling, looping, volume and start. MediaPlayer rejects those calls
                            // before it is prepared.
                            setDataSource(this@VideoSurfaceCallback.host, Uri.fromFile(file))
                            setDisplay(holder)
                            prepare()
                            c_2.n("ChatActivity.startVideoBackground", "Media player prepared")
                            setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                            isLooping = true
                            // Zero volume on both channels keeps the background video silent.
                            setVolume(0.0f, 0.0f)
                            start()
                            c_2.n("ChatActivity.startVideoBackground", "Media player started")
                        }
                    } catch (exc: Exception) {
                        // Any failure in setup is logged, and the chat then shows no video
                        // background.
                        c_2.n("ChatActivity.startVideoBackground", exc.toString())
                    }
                }
            }
            // WallpaperPreviewActivity — same pattern, wrapped in try/catch
            else -> {
                try {
                    // A new player is built on every surface creation and kept, so it is
                    // released when the surface is destroyed.
                    previewPlayer?.release()
                    val player = MediaPlayer()
                    previewPlayer = player
                    player.setDataSource(
                        this@VideoSurfaceCallback.host as WallpaperPreviewActivity,
                        this@VideoSurfaceCallback.payload as Uri
                    )
                    player.setDisplay(holder)
                    player.prepare()
                    player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    player.isLooping = true
                    player.setVolume(0.0f, 0.0f)
                    player.start()
                } catch (ignored: Exception) {
                    // silently fail for wallpaper preview
                }
            }
        }
    }

    /**
     * Chat mode only logs; the wallpaper preview player is released.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (mode) {
            0 -> c_2.n("SurfaceHolder.Callback.surfaceDestroyed", "")
            else -> {
                c_2.n("SurfaceHolder.Callback.surfaceDestroyed", "")
                previewPlayer?.release()
                previewPlayer = null
            }
        }
    }
}
