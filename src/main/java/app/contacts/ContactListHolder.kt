package app.contacts

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.ClickHandler
import app.action.AdClickListener
import app.action.DispatchLambda
import app.db.Message2
import app.dialog.ActionHandler
import app.notify.AnalyticsEvent
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import com.soltetix.messenger.db.Provider
import zalvinia.ZalviNiaAddress

/**
 * The conversations tab: the newest message of every thread, filtered by the search field; the
 * argument "mode" 2 lists only threads whose newest message is unread. The tab badge counts unread
 * threads.
 */
class ContactListHolder : BaseTabFragment(R.layout.contact_list_holder) {
    var adapter: RecyclerView.Adapter<*>? = null
    private val threads = ArrayList<Message2>()
    /** The name each listed thread shows, looked up with the list in the background. */
    private val names = HashMap<Long, String?>()
    private var query = ""
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) = reload()
    }

    override fun titleRes(): Int = if (arguments?.getInt("mode") == 2) R.string.tab_unread else R.string.tab_chats

    override fun iconRes(): Int = R.drawable.ic_stat_message

    override fun analyticsEvent(): AnalyticsEvent = AnalyticsEvent.TabChats

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        list.layoutManager = LinearLayoutManager(view.context)
        adapter = ThreadAdapter()
        list.adapter = adapter
        view.findViewById<View>(R.id.fab)!!.setOnClickListener(ClickHandler(25, this, view.context))
        view.findViewById<View>(R.id.voiceButton)!!.setOnClickListener { DispatchLambda(this, 18).invoke() }
        view.findViewById<EditText>(R.id.searchField)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                query = s?.toString().orEmpty()
                reload()
            }
        })
        requireContext().contentResolver.registerContentObserver(Provider.threadsUri, true, observer)
        reload()
    }

    override fun onDestroyView() {
        requireContext().contentResolver.unregisterContentObserver(observer)
        adapter = null
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        val spoken = data?.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (requestCode == 1 && spoken != null) view?.findViewById<EditText>(R.id.searchField)?.setText(spoken)
        else super.onActivityResult(requestCode, resultCode, data)
    }

    private fun reload() {
        val context = context ?: return
        val unreadOnly = arguments?.getInt("mode") == 2
        val filter = query
        App.runInBackground({
            val rows = LinkedHashMap<Message2, String?>()
            context.contentResolver.query(Provider.threadsUri, null, if (unreadOnly) "read=?" else null, if (unreadOnly) arrayOf("0") else null, null)?.use {
                while (it.moveToNext()) {
                    val message = Message2(it)
                    val name = nameOf(context, message)
                    if (filter.isEmpty() || message.address.orEmpty().contains(filter, true) || message.body.orEmpty().contains(filter, true) || name.orEmpty().contains(filter, true)) rows[message] = name
                }
            }
            rows
        }) { result ->
            Handler(Looper.getMainLooper()).post {
                if (adapter == null) return@post
                threads.clear()
                @Suppress("UNCHECKED_CAST")
                val named = result as Map<Message2, String?>
                threads.addAll(named.keys)
                names.clear()
                named.forEach { (message, name) -> names[message.threadId] = name }
                adapter?.notifyDataSetChanged()
                view?.findViewById<View>(R.id.emptyView)?.visibility = if (threads.isEmpty()) View.VISIBLE else View.GONE
                @Suppress("UNCHECKED_CAST")
                (callback as? (Any?) -> Any?)?.invoke(threads.count { !it.read })
            }
        }
    }

    /** The name a row shows: its thread's contact, else its address's (a Telegram-only thread has no SMS). */
    private fun nameOf(context: Context, message: Message2): String? = (context.applicationContext as App).conversationContactCache
        .let { cache -> cache.getContact(message.threadId)?.name ?: message.address?.let { cache.lookUp(it).name } }

    private inner class ThreadAdapter : RecyclerView.Adapter<ConversationViewHolder>() {
        override fun getItemCount(): Int = threads.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder =
            ConversationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.conversation_view_holder, parent, false))

        override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
            val message = threads[position]
            holder.nameView.text = names[message.threadId]
            holder.snippetView.text = message.body
            holder.dateView.text = DateUtils.getRelativeTimeSpanString(message.date)
            // A nearby-chat row (transport 3) has the address "id;name": it shows the name, as its chat's title does
            if (message.type == 3) holder.nameView.text = ZalviNiaAddress(message.address).second
            holder.itemView.setOnClickListener(AdClickListener(holder, 10, message, holder.itemView.context))
            val telegram = (holder.itemView.context.applicationContext as App).telegram
            ActionHandler(23, holder, telegram).invoke(telegram.findUserByThreadId(message.threadId)?.userId ?: 0L)
        }
    }
}
