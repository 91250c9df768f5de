/*
 * Shows the inspect screen for a report: a toolbar, a list of components, and routes to history,
 * metadata and crash detail. On view creation it takes the report from an AttachmentsViewModel
 * held in a shared store and builds an InspectViewModel for it. It then observes that model's UI
 * state and four event streams. Each emission becomes a list update, a call on the screen
 * callbacks, or a badge change. The toolbar must be set up before the list, because it creates the
 * scroll listener the list attaches.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.util.ArrayList;

public final class InspectFragment extends BaseFragment {

    /**
     * Scoped to this fragment and assigned in onViewCreated, so it is null before then.
     */
    private InspectViewModel viewModel;

    /**
     * Null when the shared store was null at construction.
     */
    private AttachmentsViewModel reportViewModel;
    private ComponentsAdapter adapter = new ComponentsAdapter();
    /**
     * Captured when the fragment is constructed. If it is null then, the attachments model is
     * skipped and an empty report is used.
     */
    private ViewModelStore viewModelStore = ServiceLocator.getViewModelStore();

    /**
     * Created by setupToolbar around the title view and attached to the list by setupRecyclerView.
     * It stays null until the toolbar is set up.
     */
    private ToolbarScrollListener titleBar;

    public InspectFragment() {
        super(R.layout.shake_sdk_inspect_fragment);
    }

    private final void updateUI(ShakeUi ui) {
        // Runs for every emission of the UI LiveData, replacing the list contents with that
        // state's components.
        adapter.submitList(ui.getComponents());
    }

    private final void navigateToActivityHistory(boolean state) {
        // Each navigate method does nothing when getScreenCallbacks returns null.
        ShakeScreenCallbacks callbacks = getScreenCallbacks();
        if (callbacks != null) {
            callbacks.showActivityHistory();
        }
    }

    private final void navigateToMetadata(ArrayList uiList) {
        ShakeScreenCallbacks callbacks = getScreenCallbacks();
        if (callbacks != null) {
            // Sends a string resource id with the list. The crash route below differs only in
            // which id it passes.
            callbacks.showHistoryDetail(R.string.shake_sdk_inspect_ticket_metadata_button, uiList);
        }
    }

    private final void navigateToCrash(ArrayList uiList) {
        ShakeScreenCallbacks callbacks = getScreenCallbacks();
        if (callbacks != null) {
            callbacks.showHistoryDetail(R.string.shake_sdk_activity_history_detail_crash, uiList);
        }
    }

    /**
     * A missing toolbar or badge view makes this a no-op.
     */
    private final void showUnreadBadge(boolean state) {
        View view = getView();
        FrameLayout frameLayout = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        ImageView imageView = frameLayout != null ? (ImageView) frameLayout.findViewById(R.id.shake_sdk_toolbar_badge) : null;
        // True shows the badge. False uses GONE rather than INVISIBLE, so the badge takes no space
        // in the layout.
        if (state) {
            if (imageView == null) {
                return;
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView == null) {
                return;
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        View view = getView();
        RecyclerView recyclerView = view != null ? (RecyclerView) view.findViewById(R.id.shake_sdk_recycler_ui) : null;

        if (recyclerView != null) recyclerView.setLayoutManager(linearLayoutManager);
        if (recyclerView != null) recyclerView.setAdapter(adapter);
        // The listener is added only if setupToolbar ran first. Otherwise the title does not react
        // to scrolling.
        if (titleBar != null && recyclerView != null) recyclerView.addOnScrollListener(titleBar);
    }

    private final void setupToolbar() {
        View view = getView();
        FrameLayout frameLayout = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        MaterialToolbar materialToolbar = frameLayout != null ? (MaterialToolbar) frameLayout.findViewById(R.id.shake_sdk_toolbar) : null;

        if (materialToolbar != null) {
            Context context = getContext();
            // Without a context, null is passed and the navigation icon is cleared.
            materialToolbar.setNavigationIcon(context != null ? ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back) : null);
        }
        if (materialToolbar != null) materialToolbar.setNavigationOnClickListener(v -> navigateBack());
        Menu menu = materialToolbar != null ? materialToolbar.getMenu() : null;
        MenuItem menuItem = menu != null ? menu.findItem(R.id.shake_sdk_action_close) : null;
        // Returning true marks the click as consumed after closing.
        if (menuItem != null) menuItem.setOnMenuItemClickListener(item -> {
            close();
            return true;
        });

        TextView textView = frameLayout != null ? (TextView) frameLayout.findViewById(R.id.shake_sdk_toolbar_title) : null;
        if (textView != null) textView.setText(getContext() != null ? getContext().getString(R.string.shake_sdk_inspect_ticket_title) : null);

        // Built even when the title view is null, because setupRecyclerView reads this field next.
        titleBar = new ToolbarScrollListener(textView, 0, 2, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists. requireActivity throws IllegalStateException if the
        // fragment is not attached.
        ActivityHelper activityHelper = ActivityHelper.INSTANCE;
        androidx.fragment.app.FragmentActivity requireActivity = requireActivity();
        activityHelper.setup(requireActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();
        setupRecyclerView();

        ViewModelStore store = viewModelStore;
        // ViewModelProvider calls the factory only when the store holds no AttachmentsViewModel
        // yet. An existing shared model therefore keeps its report, and the new empty ShakeReport
        // is used only on first creation.
        ViewModelProvider provider = store != null ? new ViewModelProvider(store, ViewModelFactories.INSTANCE.attachmentsViewModelFactory(new ShakeReport())) : null;
        AttachmentsViewModel attachmentsViewModel = provider != null ? provider.get(AttachmentsViewModel.class) : null;
        reportViewModel = attachmentsViewModel;

        ShakeReport report = (attachmentsViewModel != null ? attachmentsViewModel.getShakeReport() : null);
        // Without a stored report the screen shows an empty one
        if (report == null) {
            report = new ShakeReport();
        }

        // As with any ViewModelProvider, this factory is used only when the fragment has no
        // InspectViewModel yet. After recreation, the earlier model and its report are kept.
        InspectViewModelFactory factory = ViewModelFactories.INSTANCE.inspectFactory(report);

        viewModel = new ViewModelProvider(this, factory).get(InspectViewModel.class);

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed. They
        // are added again on each onViewCreated without stacking up.
        LiveData uiData = viewModel.getUi();
        if (uiData != null) {
            androidx.lifecycle.LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            uiData.observe(viewLifecycleOwner, ui -> updateUI((ShakeUi) ui));
        }

        // The casts in these handlers assume each stream emits the type its handler takes. Any
        // other type throws ClassCastException at delivery.
        if (viewModel != null) {
            UiLiveData activityHistoryEvent = viewModel.getActivityHistoryEvent();
            if (activityHistoryEvent != null) {
                androidx.lifecycle.LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                activityHistoryEvent.observe(viewLifecycleOwner, state -> navigateToActivityHistory((Boolean) state));
            }
        }

        if (viewModel != null) {
            UiLiveData metadataEvent = viewModel.getMetadataEvent();
            if (metadataEvent != null) {
                androidx.lifecycle.LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
                metadataEvent.observe(viewLifecycleOwner2, list -> navigateToMetadata((ArrayList) list));
            }
        }

        if (viewModel != null) {
            UiLiveData crashEvent = viewModel.getCrashEvent();
            if (crashEvent != null) {
                androidx.lifecycle.LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
                crashEvent.observe(viewLifecycleOwner3, list -> navigateToCrash((ArrayList) list));
            }
        }

        if (viewModel != null) {
            UiLiveData unreadObserver = viewModel.getUnreadBadgeEvent();
            if (unreadObserver != null) {
                androidx.lifecycle.LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
                unreadObserver.observe(viewLifecycleOwner4, state -> showUnreadBadge((Boolean) state));
            }
        }
    }

    // Relays of RelayObserver types 2 and 3
    static void invokeStateCallback(kotlin.jvm.functions.Function1 function, Object value) {
        // Invokes the function with the value unchanged and discards its result.
        function.invoke(value);
    }

    /**
     * Same pass-through as invokeStateCallback, exposed as a separate static entry point.
     */
    static void invokeCrashCallback(kotlin.jvm.functions.Function1 function, Object value) {
        function.invoke(value);
    }
}
