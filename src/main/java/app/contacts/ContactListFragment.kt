/*
 * Shows the device's phone contacts in a recycler view and lets the user filter them and start a
 * chat. A search term passes through search into a restart of loader 1 with a LIKE filter.
 * onLoadFinished then swaps the result into adAdapter, sets the ad header and footer positions,
 * picks an empty state and reports the count to resultCallback. Loader 2 fetches the numbers of
 * one contact and either opens a chat or shows a chooser dialog. The ARG_MODE argument switches
 * between an indexed list with a fab and a plain list. Without contacts permission, placeholder
 * rows under a blur overlay are shown instead.
 */
package app.contacts

import ads.ActionCallback
import ads.NumberFormatter
import app.action.ClickDispatcher
import app.action.DispatchLambda
import app.messaging.AdBinding
import app.messaging.CalculatorOnboardingBinding
import app.notify.AnalyticsEvent
import app.notify.BaseActivity
import app.ui.ViewFactory
import app.ui.callbacks.CallbackDispatcher
import com.soltetix.messenger.utils.EmptyListView
import fastscroll.app.fastscrollalphabetindex.AlphabetIndexFastScrollRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment for showing contacts which can be used to start a new conversation
 */
class ContactListFragment : BaseTabFragment(0), m0.a_2<Cursor> {

    /**
     * Indexed contact list adapter wrapping [adAdapter]; shown on the recycler view in the default mode.
     */
    private lateinit var adapter: ContactSectionIndexer

    /**
     * Set in onCreateView and cleared in onDestroyView. Every callback that may run without a view
     * returns early while it is null.
     */
    private var binding: AdBinding? = null

    /**
     * Receives cursors from both the real loader and the placeholder rows. It is created in
     * onViewCreated, so nothing may touch it before that.
     */
    private lateinit var adAdapter: ConversationAdapter

    /**
     * Last search query
     */
    var searchQuery: String? = null

    /**
     * 0 shows the index bar and the fab. 1 hides the ads and can add the typed phone number as an
     * extra row. Any non-zero value uses the plain list with neither index bar nor fab.
     */
    private var mode: Int = 0

    /**
     * Called after each contacts load with the row count, including any appended search row, and
     * the current query.
     */
    @JvmField
    var resultCallback: CallbackDispatcher? = null

    override fun titleRes(): Int = 2131952181

    override fun iconRes(): Int = 2131231203

    override fun analyticsEvent(): AnalyticsEvent = AnalyticsEvent.TabContacts

    override fun supportsCollapsedHeader(): Boolean {
        // Returns true only when there was filter text to clear.
        return if (adapter.text.length > 0) {
            // clear the active filter
            adapter.updateText("")
            true
        } else {
            false
        }
    }

    override fun onTabHidden() {
        val binding: AdBinding = binding ?: return

        // With permission, the real contacts are loaded without search arguments and the blur
        // views left by the placeholder state are removed.
        if (com.bumptech.glide.c_2.e(binding.root.context).hasContactsPermission()) {
            loaderManager.restartLoader(1, null, this)
            ViewFactory.removeBlurViews((binding.recyclerView.parent as ViewGroup).parent as ViewGroup)
        } else {
            // show dummy items
            val dummyCursor = MatrixCursor(arrayOf("_id", "display_name", "data1", "photo_uri"), 20)
            for (i in 0 until 20) {
                dummyCursor.addRow(arrayOf<Any?>(0L, "John Doe$i", "+1-234-567890$i", null))
            }
            adAdapter.swapCursor(dummyCursor)
            binding.recyclerView.adapter?.notifyDataSetChanged()

            ViewFactory.attachBlurView(binding.recyclerView.parent as View)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing argument bundle falls back to mode 0.
        mode = arguments?.getInt("ARG_MODE")
            ?: 0

        // By the time this runs, onViewCreated has already created adapter, so restoring the saved
        // query into its filter is allowed. A null query becomes an empty filter.
        searchQuery = savedInstanceState?.getString("searchQuery")
        adapter.updateText(searchQuery.orEmpty())
        // Reused to start the first load, or to show placeholders when permission is missing.
        onTabHidden()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 carries the voice search result. It is applied only when the result
        // succeeded and has data.
        if (requestCode == 1
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            val matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // The first recognized phrase becomes the filter text. An empty or missing match list
            // clears the filter.
            adapter.updateText(matches?.firstOrNull().orEmpty())
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): n0.g_2<Cursor> {
        // Loader 1 lists contacts that have a phone number. Every other id looks up the numbers of
        // a single contact.
        return if (id == 1) {
            val searchQuery = args?.getString("LOADER_CONTACTS_SEARCH_QUERY")

            val filter = StringBuilder()
            filter.append("has_phone_number=1")

            if (searchQuery != null) {
                // lower() on both sides makes the match case-insensitive. The query is passed as a
                // bound argument wrapped in %, so "an" becomes "%an%" and matches both "Anna" and
                // "Dan".
                filter.append(" AND lower(display_name) LIKE lower(?)")
            }

            E3.k_2.l(
                requireContext(),
                filter.toString(),
                if (searchQuery != null) arrayOf("%$searchQuery%") else null,
                8
            )
        } else {
            // args must carry LOADER_CONTACT_PHONENUMBERS_CONTACT_ID, and a null bundle throws
            // here. The id is read as a long, so the selection reads e.g. "contact_id = 42".
            n0.c_2(
                requireContext(), Phone.CONTENT_URI,
                arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME, Phone.PHOTO_URI),
                "contact_id = " + args!!.getLong("LOADER_CONTACT_PHONENUMBERS_CONTACT_ID"),
                null, null
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(2131558536, container, false)
        binding = AdBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }


    override fun onLoadFinished(loader: n0.g_2<Cursor>, data: Cursor?) {
        val cursor: Cursor? = data

        // A null cursor is reported and otherwise ignored, leaving the list as it was.
        if (cursor == null) {
            com.bumptech.glide.c_2.o(
                "ContactListFragment.onLoadFinished",
                Exception("Loader " + loader.id + " returned no data")
            )

            return
        }

        val binding: AdBinding = binding ?: return

        when (loader.id) {
            1 -> {
                var searchRow: Array<Any?>? = null

                // The extra row is built only in mode 1, and only when the whole query matches the
                // phone pattern. It has id -1 and uses the query as both name and number, e.g.
                // "+15551234".
                if (mode == 1 && searchQuery != null && Patterns.PHONE.matcher(searchQuery).matches()) {
                    searchRow = arrayOf(
                        -1, searchQuery, searchQuery, null
                    )
                }

                // append search phone number row if needed
                val searchCursor = E3.k_2.v(cursor, searchRow)

                // Ad slots are requested only outside mode 1 and without an active search.
                // Otherwise -1 is stored for both the header and the footer.
                adAdapter.headerPosition = if (mode != 1 && searchQuery == null) com.bumptech.glide.c_2.e(
                    requireContext()
                ).adManager.nativeCount(1, "ContactList", false) else -1
                adAdapter.footerPosition = if (mode != 1 && searchQuery == null) com.bumptech.glide.c_2.e(
                    requireContext()
                ).adManager.nativeCount(1, "ContactList", true) else -1
                adAdapter.swapCursor(searchCursor)
                binding.recyclerView.adapter?.notifyDataSetChanged()

                when {
                    // There are three empty states: no query in mode 0, no query in any other
                    // mode, and a query with no match.
                    searchCursor.count <= 0 -> {
                        if (searchQuery.isNullOrEmpty()) {
                            if (mode == 0) {
                                binding.emptyView.populate(
                                    2131231420, 2131952185, 2131952182
                                )
                            } else {
                                binding.emptyView.populate(
                                    2131231421, 2131952186, 2131952183
                                )
                            }
                        } else {
                            binding.emptyView.populate(
                                2131231427, 0, 2131952204
                            )
                        }
                    }

                    else -> {
                        binding.emptyView.hide()
                    }
                }

                // The count is taken after the search row is appended, so a typed number in mode 1
                // counts as one result.
                resultCallback?.invoke(searchCursor.count, searchQuery)
            }

            2 -> {
                // LinkedHashSet keeps the provider order while dropping numbers that normalize to
                // the same string. Two spellings of one number therefore count once.
                val numbers: MutableSet<String> = LinkedHashSet()
                var displayName: String = ""
                var photoUri: String? = null

                while (cursor.moveToNext()) {
                    // The name and photo come from the first row only, since every row shares the
                    // requested contact_id.
                    if (cursor.position == 0) {
                        displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME))
                        photoUri = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI))
                    }

                    val number: String = cursor.getString(cursor.getColumnIndex(Phone.NUMBER))
                    val normalized = NumberFormatter.formatE164(requireContext(), number)
                    numbers.add(normalized)
                }

                when (numbers.size) {
                    // With no numbers, nothing happens. With exactly one, the chat opens directly
                    // without a dialog.
                    0 -> {}

                    1 -> {
                        openChatActivity(numbers.elementAt(0))
                    }

                    else -> {
                        // show dialog
                        val dialog = CalculatorOnboardingBinding(
                            requireContext(),
                            numbers.toTypedArray(),
                            displayName,
                            photoUri,
                            StringArgumentInvoker(this)
                        )

                        // The shown dialog is stored back on the binding object and given a
                        // transparent window background.
                        dialog.dialog = h.l_2(dialog.view.context).setView(dialog.view).show()
                        dialog.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                }
            }

            else -> {}
        }
    }


    fun openChatActivity(number: String) {
        // Does nothing if the fragment is detached or the host is not a BaseActivity. The extras
        // of the host's launching intent are passed on to openChat.
        val hostActivity: BaseActivity? = activity as? BaseActivity

        hostActivity?.openChat(number, activity?.intent?.extras)
    }

    override fun onLoaderReset(loader: n0.g_2<Cursor>) {
        // Only loader 1 fills adAdapter's cursor, so only its reset clears the list.
        if (loader.id == 1) {
            adAdapter.swapCursor(null)
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Read back in onActivityCreated.
        outState.putString("searchQuery", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without the binding from onCreateView, no adapter is created.
        val binding: AdBinding = binding ?: return

        mode = arguments?.getInt("ARG_MODE")
            ?: 0

        // setup recycler view
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = object : LinearLayoutManager(context) {}

        // setup adapter and apply search query if available
        adAdapter = ConversationAdapter(
            this,
            binding,
            view.context,
            if (mode == 1
            ) -1
            else com.bumptech.glide.c_2.e(view.context).adManager
                .nativeCount(1, "ContactList", false),
            if (mode == 1
            ) -1
            else com.bumptech.glide.c_2.e(view.context).adManager
                .nativeCount(1, "ContactList", true),
        )
        // adAdapter is wrapped here, while the loader callbacks swap cursors only into adAdapter
        // itself.
        adapter = ContactSectionIndexer(adAdapter, ActionCallback(this, 18))
        adapter.updateText(searchQuery.orEmpty())
        adapter.onVoiceSearch = DispatchLambda(this, 19)

        // indexed contact list in the default mode, plain list otherwise
        binding.recyclerView.adapter = (if (mode == 0) adapter else adAdapter)

        // show the index bar only in the default mode
        val indexedList = binding.recyclerView as AlphabetIndexFastScrollRecyclerView
        // The index bar is visible only in mode 0, matching the choice of adapter above.
        indexedList.setIndexBarVisibility(mode == 0)
        indexedList.setIndexBarTransparentValue(0f)

        // set index bar text color
        indexedList.setIndexBarTextColor(2131100570)


        // the fab is shown only in the default mode
        if (mode == 0) {
            // This click listener and scroll listener are attached only in mode 0.
            binding.fab.visibility = View.VISIBLE
            binding.fab.setOnClickListener(ClickDispatcher(this, 19))
            binding.recyclerView.addOnScrollListener(
                androidx.recyclerview.widget.x_2(
                    binding,
                    3
                )
            )
        } else {
            binding.fab.visibility = View.GONE
        }
    }


    /** Loads the contacts again with the current search query. */
    fun refresh() = search(searchQuery.orEmpty())

    /**
     * The query is stored even without an activity-level permission, but the list reloads only
     * when contacts permission is granted.
     */
    fun search(searchTerm: String) {
        val hostActivity = activity ?: return

        // An empty term is stored as null, which onLoadFinished treats as no search: ads return
        // and no search row is added.
        searchQuery = if (searchTerm.isEmpty()) null else searchTerm

        if (!TextUtils.isEmpty(searchTerm)) {
            // track search event only if search term is not empty
            com.bumptech.glide.c_2.q(hostActivity, AnalyticsEvent.SearchContacts)
        }

        if (com.bumptech.glide.c_2.e(hostActivity).hasContactsPermission()) {
            // reload contacts with the new filter parameter
            loaderManager.restartLoader(
                1,
                Bundle().apply {
                    // Uses the same null mapping as searchQuery, so onCreateLoader omits the LIKE
                    // clause for an empty term.
                    putString("LOADER_CONTACTS_SEARCH_QUERY", if (TextUtils.isEmpty(searchTerm)) null else searchTerm)
                },
                this
            )
        }
    }
}
