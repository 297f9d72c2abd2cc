/*
 * A bottom sheet with a grid of images in which one cell is marked selected; each change is
 * reported to the callback.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import com.soltetix.messenger.R
import com.soltetix.messenger.chat.ChatActivity

class ImageGridPicker(context: ChatActivity,
                      var selectedIndex: Int,
                      private val onSelectedListener: SelectionCallback) : ChatBottomSheet(context) {

  val root: View = LayoutInflater.from(context).inflate(R.layout.fragment_image_grid_picker, null as ViewGroup?)
  val grid: GridLayout = root.findViewById(R.id.gridLayout)

  fun selectIndex(selectedIndex: Int) {
    // -1 means nothing is selected, so there is no old check mark to clear.
    if (this.selectedIndex != -1) {
      val child = grid.getChildAt(this.selectedIndex)
      (child as ImageView).setImageResource(0)
    }
    this.selectedIndex = selectedIndex
    val child = grid.getChildAt(selectedIndex)
    (child as ImageView).setImageResource(R.drawable.ic_check_circle_white_24dp)
    // The callback runs only after the check mark has moved.
    onSelectedListener(this.selectedIndex)
  }
}
