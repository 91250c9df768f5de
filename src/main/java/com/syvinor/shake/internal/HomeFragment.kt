/*
 * Fills one adapter with two fixed actions, a row per stored ticket and a logo button, rebuilding
 * the whole list whenever the repository's ticket flow emits. The collection runs in the view
 * lifecycle scope, with a fetch started beside it. Without a repository only the fixed rows
 * appear. Starting a new ticket first puts a freshly built report on the session controller.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The home screen: a new ticket or chat, then the tickets of the local store with their last
 * message (a tap opens the chat), and the logo. Opening it fetches what changed on the server.
 */
class HomeFragment : BaseFragment(R.layout.shake_sdk_home_fragment) {
    private val adapter = ComponentsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.shake_sdk_toolbar_title)!!.setText(R.string.shake_sdk_app_name)
        view.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)!!.menu.findItem(R.id.shake_sdk_action_close)
            .setOnMenuItemClickListener {
                close()
                true
            }
        val list = view.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)!!
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // With no ticket repository, the fixed rows are shown and neither the fetch nor the
        // collection starts.
        val repository = ServiceLocator.getTicketRepository() ?: return show(emptyList())
        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            // A child coroutine, so the fetch runs alongside the collection rather than delaying
            // the first list; a missing use case skips it.
            launch { ServiceLocator.getFetchTicketsUseCase()?.fetch() }
            // first() takes one snapshot of each ticket's messages, so a new message shows in a
            // row only when the ticket flow emits again. A ticket without messages gets empty text
            // and a null time.
            repository.observeTickets().collect { tickets ->
                show(tickets.map { ticket ->
                    val last = repository.observeChatMessages(ticket.id).first().lastOrNull()
                    // The click lambda casts its argument to String, so the component must hand
                    // back the ticket id. The last two arguments take the id's hash and the id
                    // itself, where the fixed rows use 1 to 3 and fixed names.
                    TicketComponent(ticket.id, ticket.title.orEmpty(), last?.body.orEmpty(), TimeFormatter.format(last?.timestamp),
                        null, !ticket.read, { id: Any? -> screenCallbacks?.showChat(id as String) }, ticket.id.hashCode(), ticket.id)
                })
            }
        }
    }

    /** The new ticket is about the app as it is now, as when the SDK opens one. */
    private fun newTicket() {
        // Built before the screen is shown so the report is already in place. Without a session
        // controller the screen still opens.
        ServiceLocator.getSessionController()?.shakeReport = ShakeReportBuilder(requireContext()).build()
        screenCallbacks?.showNewTicket()
    }

    private fun show(tickets: List<TicketComponent>) {
        // Each call replaces the whole list: the actions first, then the tickets in flow order,
        // then the logo button.
        adapter.submitList(listOf(
            UserActionComponent(getString(R.string.shake_sdk_new_ticket_title), R.drawable.shake_sdk_ic_new_ticket,
                { newTicket() }, 1, "new_ticket"),
            UserActionComponent(getString(R.string.shake_sdk_new_chat_title), R.drawable.shake_sdk_ic_new_chat,
                { screenCallbacks?.showNewChat() }, 2, "new_chat"),
        ) + tickets + ActionButtonItem(R.string.shake_sdk_logo_title, R.drawable.shake_sdk_ic_logo,
            { ActivityUtils.openUrl(requireContext(), getString(R.string.shake_sdk_logo_link)) }, 3, "logo"))
    }
}
