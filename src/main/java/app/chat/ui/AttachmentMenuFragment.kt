/*
 * Inflates the attachment menu grid, checks that all seven of its buttons exist, and keeps them in
 * binding while the view lives. onViewCreated then gives each button a ButtonClickListener that
 * carries this fragment and a distinct code. It also reads the fragment arguments to hide the
 * schedule button or reveal the document one. onDestroyView clears binding, so the wiring only
 * runs between a successful onCreateView and the destruction of the view.
 */
package app.chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.w1_2
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import app.util.IoUtils

class AttachmentMenuFragment : Fragment() {
    
    /**
     * Non-null only after every button lookup has succeeded, and null again once the view is
     * destroyed.
     */
    var binding: w1_2? = null
    
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(2131558569, parent, false)
        // Each required button is looked up in turn; id holds the one reported when a lookup fails
        var id = 2131361956
        run {
            val button = IoUtils.findChildViewById(2131361956, view) as Button? ?: return@run
            id = 2131361968
            val button1 = IoUtils.findChildViewById(2131361968, view) as Button? ?: return@run
            id = 2131361976
            val button2 = IoUtils.findChildViewById(2131361976, view) as Button? ?: return@run
            id = 2131361985
            val button3 = IoUtils.findChildViewById(2131361985, view) as Button? ?: return@run
            id = 2131361987
            val button4 = IoUtils.findChildViewById(2131361987, view) as Button? ?: return@run
            id = 2131361993
            val button5 = IoUtils.findChildViewById(2131361993, view) as Button? ?: return@run
            id = 2131362020
            val button6 = IoUtils.findChildViewById(2131362020, view) as Button? ?: return@run
            // Reached only when all seven buttons were found; the root must be a GridLayout, or
            // this cast throws.
            val layout = view as GridLayout
            binding = w1_2(layout, button, button1, button2, button3, button4, button5, button6)
            return layout
        }
        // Reached only through return@run, so id names the first button that was missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        (binding.d as Button).setOnClickListener(ButtonClickListener(this, 0))
        (binding.a as Button).setOnClickListener(ButtonClickListener(this, 1))
        (binding.f as Button).setOnClickListener(ButtonClickListener(this, 2))
        (binding.b as Button).setOnClickListener(ButtonClickListener(this, 3))
        (binding.g as Button).setOnClickListener(ButtonClickListener(this, 4))
        (binding.c as Button).setOnClickListener(ButtonClickListener(this, 6))
        
        val args = arguments
        val scheduleButton: View = binding.i as Button
        // With no arguments, the button stays and gets code 5. With arguments but no showSchedule
        // key, getBoolean yields false and the button is removed from the layout.
        if (args == null || args.getBoolean("showSchedule")) {
            scheduleButton.setOnClickListener(ButtonClickListener(this, 5))
        } else {
            scheduleButton.visibility = View.GONE
        }
        
        // False when the arguments or the key are missing, which leaves the document button as the
        // layout sets it.
        val document = arguments?.getBoolean("showDocument") ?: false
        
        if (document) {
            val documentButton: View = binding.c as Button
            documentButton.visibility = View.VISIBLE
            documentButton.setOnClickListener(ButtonClickListener(this, 6))
        }
    }
}
