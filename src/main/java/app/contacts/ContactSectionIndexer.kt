/*
 * Builds fast-scroll sections for a contact list by scanning the wrapped adapter's rows and
 * grouping them by the uppercased first letter of display_name. getSections fills
 * sectionPositions, so it must run before getPositionForSection is used.
 */
package app.contacts

import ads.ActionCallback
import ads.RecipientSearchAdapter

import android.widget.SectionIndexer

import java.util.ArrayList
import java.util.Locale

class ContactSectionIndexer(val adapter: ConversationAdapter, callback: ActionCallback) :
    RecipientSearchAdapter(adapter, callback),
    SectionIndexer {

    /**
     * Holds the adapter position of the first row for each label, in the same order as the array
     * getSections returns.
     */
    val sectionPositions: MutableList<Int> = ArrayList()

    override fun getPositionForSection(section: Int): Int {
        return sectionPositions[section]
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getSections(): Array<out Any> {
        val sectionLabels = ArrayList<String>()
        sectionPositions.clear()
        var position = 0
        val itemCount = adapter.getItemCount()

        while (position < itemCount) {
            // Only rows of view type 10 are considered, so other row types never start a section.
            if (getItemViewType(position) == 10) {
                val item = adapter.getCursorAt(position)
                if (item != null) {
                    val name = item.getString(item.getColumnIndex("display_name")) ?: ""
                    // An empty or missing name gives the label "", so all such rows share one
                    // section.
                    val label = if (name.length > 0) name.get(0).toString().uppercase(Locale.ROOT) else ""
                    // For "adam", "Anna" and "Bob", only "adam" and "Bob" record a position.
                    if (!sectionLabels.contains(label)) {
                        sectionLabels.add(label)
                        sectionPositions.add(position)
                    }
                }
            }
            position++
        }
        return sectionLabels.toTypedArray()
    }
}
