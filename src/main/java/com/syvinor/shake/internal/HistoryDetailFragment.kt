/*
 * Shows the detail screen for one history entry. Its arguments hold a serialized list of
 * DetailListItem and a title string resource id, which go through a factory into a
 * HistoryDetailViewModel. The view model's UI state is rendered into a RecyclerView. The toolbar
 * is wired before the list so that the title scroll listener already exists when the RecyclerView
 * attaches it. A share click asks the view model to share, and the view model answers with a file
 * event that goes to FileSharer. A separate boolean event shows or hides the toolbar's unread
 * badge.
 */
package com.syvinor.shake.internal

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.syvinor.shake.R
import com.syvinor.shake.internal.ui.activityHistoryDetail.DetailListItem
import java.io.File

internal class HistoryDetailFragment :
    BaseFragment(R.layout.shake_sdk_activity_history_detail_fragment) {

    private val adapter = ComponentsAdapter()

    private var titleDecoration: ToolbarScrollListener? = null

    private var viewModel: HistoryDetailViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters. setupToolbar creates titleDecoration, and setupRecyclerView attaches
        // it only if it is non-null.
        setupToolbar()
        setupRecyclerView()

        // Without an arguments bundle, these non-null casts throw. A missing title key yields 0
        // from getInt.
        val models =
            arguments?.getSerializable("detailFragment") as ArrayList<DetailListItem>
        val title = arguments?.getInt("detailFragmentTitle") as Int
        val factory = ViewModelFactories.historyDetailFactory(
            title,
            models
        )
        // ViewModelProvider scoped to this fragment returns the existing view model after
        // recreation, so the factory's title and models are used only when the view model is first
        // created.
        viewModel =
            ViewModelProvider(this, factory).get(HistoryDetailViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment itself lives on.
        viewModel?.uiState()?.observe(viewLifecycleOwner) { updateUI(it) }
        viewModel?.shareFileEvent()?.observe(viewLifecycleOwner) {
            shareFile(it)
        }
        viewModel?.unreadBadgeEvent()
            ?.observe(viewLifecycleOwner) { showUnreadBadge(it) }
    }

    private fun setupToolbar() {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val toolbar = toolbarRoot?.findViewById<MaterialToolbar>(R.id.shake_sdk_toolbar)

        // Clearing first keeps a repeat call from adding the menu items twice.
        toolbar?.menu?.clear()
        toolbar?.inflateMenu(R.menu.shake_sdk_menu_activity_history_detail)
        toolbar?.navigationIcon = context?.let {
            ContextCompat.getDrawable(
                it, R.drawable.shake_sdk_ic_back
            )
        }
        toolbar?.setNavigationOnClickListener { onCloseClicked(it) }
        toolbar?.menu?.findItem(R.id.shake_sdk_action_share)
            ?.setOnMenuItemClickListener { onShareClicked(it) }
        toolbar?.menu?.findItem(R.id.shake_sdk_action_close)
            ?.setOnMenuItemClickListener { onCloseMenuClicked(it) }

        val title = toolbarRoot?.findViewById<TextView>(R.id.shake_sdk_toolbar_title)
        // Reads the same title resource id that is passed to the view model factory, falling back
        // to 0 when there are no arguments.
        title?.text = context?.getString(arguments?.getInt("detailFragmentTitle") ?: 0)

        titleDecoration = ToolbarScrollListener(title)
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context)

        val ui = view?.findViewById<RecyclerView>(R.id.shake_sdk_recycler_ui)
        ui?.layoutManager = mLayoutManager
        ui?.adapter = adapter
        // The scroll listener is added only when both the decoration and the RecyclerView exist.
        titleDecoration?.let { decoration -> ui?.let { ui -> ui.addOnScrollListener(decoration) } }
    }

    private fun onCloseClicked(view: View) {
        navigateBack()
    }

    private fun onShareClicked(item: MenuItem): Boolean {
        viewModel?.share()
        // Returning true marks the menu click as handled.
        return true
    }

    private fun onCloseMenuClicked(item: MenuItem): Boolean {
        close()
        return true
    }

    private fun updateUI(it: ShakeUi) {
        adapter.submitList(it.components)
    }

    private fun shareFile(it: File) {
        // Nothing is shared once the fragment has no context.
        context?.let { context -> FileSharer.share(context, it) }
    }

    private fun showUnreadBadge(it: Boolean) {
        val toolbarRoot = view?.findViewById<FrameLayout>(R.id.shake_sdk_toolbar_root)
        val badge = toolbarRoot?.findViewById<ImageView>(R.id.shake_sdk_toolbar_badge)
        // GONE is used instead of INVISIBLE, so the hidden badge takes up no layout space.
        badge?.visibility =
            if (it) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    companion object
}
