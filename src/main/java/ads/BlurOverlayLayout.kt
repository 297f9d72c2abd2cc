/*
 * Overlay that puts a sign-in prompt over a blurred picture of another view. setup must be called
 * first: it inflates the children, reads the blur_texts_new remote-config flag and picks the
 * button texts from that flag. Both buttons hand off to OwnerClickListener, which reads locked and
 * blurTextsNew back from this layout and changes its views. blurBackground runs separately: it
 * draws target into a bitmap, shrinks and blurs it with RenderScript, and uses the result as this
 * layout's background.
 */
package ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import compat.ContextColors
import app.messaging.Checks
import app.util.IoUtils
import com.soltetix.messenger.R
import kotlin.math.roundToInt

class BlurOverlayLayout(context: Context) : ConstraintLayout(context) {

  /**
   * View whose current drawing becomes the blurred background; while it is null or has zero size,
   * blurBackground does nothing.
   */
  var target: View? = null
  /**
   * When true, OwnerClickListener treats the Yes button's first tap as an unlock step that only
   * switches the texts, and the No button first asks to become the default SMS app.
   */
  var locked = false
  var blurTextsNew = false

  fun setup() {
    inflate(context, R.layout.blur_overlay_layout, this)
    // Lifts the overlay by 20 dp so it draws above sibling views, for example 60 px at density
    // 3.0.
    elevation = 20 * context.resources.displayMetrics.density
    // Chooses between two sets of button texts here and in OwnerClickListener's unlock branch.
    blurTextsNew =
        com.bumptech.glide.c_2.e(context).remoteConfig.getBoolean(
            "blur_texts_new"
        )

    setOnClickListener(AuthActivity(0))

    findViewById<Button>(R.id.buttonNo).run {
      setText(if (blurTextsNew) R.string.do_it_without_blur else R.string.log_off)
      // Kind 0 is the decline path in OwnerClickListener; kind 1 below takes its else branch.
      setOnClickListener(OwnerClickListener(owner = this@BlurOverlayLayout, kind = 0))
    }
    findViewById<TextView>(R.id.buttonYes).run {
      setText(if (blurTextsNew) R.string.do_not_use else R.string.do_sign)
      setOnClickListener(OwnerClickListener(owner = this@BlurOverlayLayout, kind = 1))
    }

    findViewById<TextView>(R.id.privacyMessage).run {
      // The notice string takes the app name twice, so it is passed for both placeholders.
      text =
          Checks.toSpanned(
              this@BlurOverlayLayout.context.getString(
                  R.string.sign_in_privacy_policy_notice,
                  IoUtils.appContext.getString(R.string.app_name),
                  IoUtils.appContext.getString(R.string.app_name)
              )
          )
      // Without a movement method, links in the spanned notice would show but could not be tapped.
      movementMethod = LinkMovementMethod()
      setLinkTextColor(ContextColors.getColor(context, R.color.colorAccent))
    }
  }

  companion object {
    const val MODE_DEFAULT = 0

    @Suppress("DEPRECATION")
    fun blurBackground(blur: BlurOverlayLayout) {
      val target = blur.target
      // Skips unmeasured or empty views, because a zero-sized bitmap cannot be created.
      if (target != null && target.width > 0 && target.height > 0) {
        val resources = target.resources
        val bitmap =
            Bitmap.createBitmap(
                Math.max(target.width, 1),
                Math.max(target.height, 1),
                Bitmap.Config.ARGB_8888
            )

        target.draw(Canvas(bitmap))

        // Shrinks the snapshot to 20% before blurring, for example 1080x1920 becomes 216x384, so
        // the blur does less work and the fixed radius covers more of the picture once it is
        // scaled back up.
        val smallBitmap =
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * 0.2f).roundToInt(),
                (bitmap.height * 0.2f).roundToInt(),
                false
            )
        // Copy of the small bitmap that receives the blur output, because the input allocation
        // must stay unchanged while the blur reads it.
        val outputBitmap = Bitmap.createBitmap(smallBitmap)
        val rs = RenderScript.create(target.context)
        // U8_4 matches the four 8-bit channels of ARGB_8888 bitmaps.
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, smallBitmap)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)

        theIntrinsic.run {
          setRadius(16f)
          setInput(tmpIn)
          forEach(tmpOut)
        }
        // The result stays in the allocation until it is copied back into the bitmap.
        tmpOut.copyTo(outputBitmap)

        // Only the intermediate bitmaps are recycled; outputBitmap must stay alive because the new
        // background drawable draws it.
        bitmap.recycle()
        smallBitmap.recycle()
        blur.background = BitmapDrawable(resources, outputBitmap)
      }
    }
  }
}
