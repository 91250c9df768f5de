/*
 * Shows the activity history screen: a toolbar with filter, share and close actions above a list
 * of components. onViewCreated builds the toolbar first, then the list, then the two view models,
 * and last subscribes to the history view model's streams on the view's lifecycle. Item lists go
 * to the adapter, and each detail selection opens a detail screen through the screen callbacks. An
 * exported file goes to FileSharer, and the loading flag shows or hides the toolbar badge. Menu
 * clicks only call into the view model or the base class, and any result comes back later through
 * those streams, never as a return value.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityHistoryFragment extends BaseFragment {

    /**
     * Null until onViewCreated assigns it. Every later reader checks for null, including the
     * filter dialog callback, which reads it through getViewModel.
     */
    private ActivityHistoryViewModel viewModel;
    /**
     * Assigned in onViewCreated and read only there to fetch a report. It stays null when the
     * fragment has no shared view model store.
     */
    private AttachmentsViewModel attachmentsViewModel;
    /**
     * Built once per fragment instance, so every view this fragment creates is given this same
     * adapter.
     */
    private ComponentsAdapter adapter;
    /**
     * Taken from ServiceLocator once, in the constructor. When it is null, the attachments view
     * model is never looked up.
     */
    private ViewModelStore viewModelStore;
    /**
     * Replaced on every setupToolbar call; it is the scroll listener built around the current
     * title view.
     */
    private ToolbarScrollListener titleDecoration;

    /**
     * The adapter and the store are set up here, before any view exists, so onViewCreated can rely
     * on both fields.
     */
    public ActivityHistoryFragment() {
        super(R.layout.shake_sdk_activity_history_fragment);
        this.adapter = new ComponentsAdapter();
        this.viewModelStore = ServiceLocator.getViewModelStore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws if view is null, before the base class is called.
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setupToolbar must run before setupRecyclerView because it assigns titleDecoration, which
        // setupRecyclerView then adds to the list. In the other order the decoration would still
        // be null and never be added.
        setupToolbar();
        setupRecyclerView();

        // provider stays null when ServiceLocator gave no view model store. attachmentsViewModel
        // then ends up null and the blank report below is used.
        ViewModelProvider provider = null;
        if (viewModelStore != null) {
            // The blank report passed to this factory matters only when the store holds no
            // AttachmentsViewModel yet. Otherwise get returns the existing one and the factory is
            // not used.
            ReportViewModelFactory attachmentsFactory = ViewModelFactories.INSTANCE.attachmentsViewModelFactory(new ShakeReport());
            provider = new ViewModelProvider(viewModelStore, attachmentsFactory);
        }
        attachmentsViewModel = provider != null ? provider.get(AttachmentsViewModel.class) : null;
        // A null from getShakeReport and a missing view model both leave report null and lead to
        // the same blank fallback.
        ShakeReport report = attachmentsViewModel != null ? attachmentsViewModel.getShakeReport() : null;
        // A blank ShakeReport is the fallback when there is no attachments view model or it has no
        // report. This way the history factory always receives a non-null report.
        ShakeReport historyReport = report == null ? new ShakeReport() : report;
        ActivityHistoryViewModelFactory historyFactory = ViewModelFactories.INSTANCE.getActivityHistoryFactory(historyReport);
        // Scoped to the fragment, not its view: get returns the instance already in the fragment's
        // store, so historyReport and the factory matter only the first time. Example: after the
        // view is rebuilt, the same view model comes back with its old report, even if the
        // attachments view model now holds another one.
        viewModel = new ViewModelProvider(this, historyFactory).get(ActivityHistoryViewModel.class);

        // Every observer below is registered against the view lifecycle owner, not the fragment. A
        // recreated view registers against its own new owner.
        LiveData itemsLiveData = viewModel.getItems();
        // LiveData hands a new observer its current value, if it has one, once the view lifecycle
        // is started. A rebuilt view is therefore given the latest list without a new emission.
        if (itemsLiveData != null) {
            // LiveData drops an observer when its owner is destroyed, so observers of an old view
            // stop receiving values and do not pile up.
            itemsLiveData.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                @Override
                public final Object invoke(Object o) {
                    ShakeUi ui = (ShakeUi) o;
                    Intrinsics.checkNotNullParameter(ui, "p0");
                    ActivityHistoryFragment.this.updateUi(ui);
                    return Unit.INSTANCE;
                }
            }, 4));
        }
        // Every stream below is read through a fresh local copy of viewModel and skipped when the
        // view model or the stream is null. Example: if getTouchDetail returns null, touch rows
        // open no detail screen while the other streams still work.
        ActivityHistoryViewModel viewModel2 = viewModel;
        if (viewModel2 != null) {
            // The seven detail streams that follow all route to navigateDetailScreen, so each must
            // emit a pair in the shape that method casts to.
            UiLiveData systemDetail = viewModel2.getSystemDetail();
            if (systemDetail != null) {
                systemDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        ActivityHistoryViewModel viewModel3 = viewModel;
        if (viewModel3 != null) {
            UiLiveData screenEventDetail = viewModel3.getActivityDetail();
            if (screenEventDetail != null) {
                screenEventDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }, 3));
            }
        }
        ActivityHistoryViewModel viewModel4 = viewModel;
        if (viewModel4 != null) {
            UiLiveData touchDetail = viewModel4.getTouchDetail();
            if (touchDetail != null) {
                touchDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }, 5));
            }
        }
        ActivityHistoryViewModel viewModel5 = viewModel;
        if (viewModel5 != null) {
            UiLiveData networkDetail = viewModel5.getNetworkDetail();
            if (networkDetail != null) {
                networkDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }

        ActivityHistoryViewModel viewModel6 = viewModel;
        if (viewModel6 != null) {
            UiLiveData logDetail = viewModel6.getLogDetail();
            if (logDetail != null) {
                logDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }, 4));
            }
        }
        ActivityHistoryViewModel viewModel7 = viewModel;
        if (viewModel7 != null) {
            UiLiveData notificationDetail = viewModel7.getNotificationDetail();
            if (notificationDetail != null) {
                notificationDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }, 6));
            }
        }
        ActivityHistoryViewModel viewModel8 = viewModel;
        if (viewModel8 != null) {
            UiLiveData consoleLogDetail = viewModel8.getConsoleLogDetail();
            if (consoleLogDetail != null) {
                consoleLogDetail.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        Pair pair = (Pair) o;
                        Intrinsics.checkNotNullParameter(pair, "p0");
                        ActivityHistoryFragment.this.navigateDetailScreen(pair);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }

        ActivityHistoryViewModel viewModel9 = viewModel;
        if (viewModel9 != null) {
            // This stream delivers the file produced by exportActivityLog, which is triggered from
            // the share menu item.
            UiLiveData exportedFile = viewModel9.getExportedFile();
            if (exportedFile != null) {
                exportedFile.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        File file = (File) o;
                        Intrinsics.checkNotNullParameter(file, "p0");
                        // A file that arrives while the fragment has no context is dropped inside
                        // shareFile.
                        ActivityHistoryFragment.this.shareFile(file);
                        return Unit.INSTANCE;
                    }
                }, 5));
            }
        }
        ActivityHistoryViewModel viewModel10 = viewModel;
        if (viewModel10 != null) {
            // Loading state drives the toolbar badge: true shows it, false hides it.
            UiLiveData loading = viewModel10.getLoading();
            if (loading != null) {
                loading.observe(getViewLifecycleOwner(), new FunctionObserver(new Function1() {
                    @Override
                    public final Object invoke(Object o) {
                        // A null value fails here when it is unboxed to boolean.
                        boolean visible = (Boolean) o;
                        ActivityHistoryFragment.this.showUnreadBadge(visible);
                        return Unit.INSTANCE;
                    }
                }, 7));
            }
        }
    }

    /**
     * The adapter receives the list exactly as the view model built it; no filtering happens here.
     */
    private final void updateUi(ShakeUi ui) {
        adapter.submitList(ui.getComponents());
    }

    /**
     * Does nothing while there is no view, toolbar root or badge. GONE is used instead of
     * INVISIBLE so the hidden badge takes no layout space.
     */
    private final void showUnreadBadge(boolean visible) {
        View view = getView();
        // Both lookups run on every call, so the badge is found in whichever view is current. With
        // no view, view is null and the badge is left alone.
        FrameLayout root = view != null ? view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        ImageView badge = root != null ? root.findViewById(R.id.shake_sdk_toolbar_badge) : null;
        if (visible) {
            if (badge == null) {
                return;
            }
            badge.setVisibility(View.VISIBLE);
            return;
        }
        if (badge == null) {
            return;
        }
        badge.setVisibility(View.GONE);
    }

    /**
     * The export is dropped if the fragment has no context, for example after it has been
     * detached.
     */
    private final void shareFile(File file) {
        Context context = getContext();
        if (context != null) {
            // FileSharer gets the context that is current when the file arrives, not one held from
            // earlier.
            FileSharer.INSTANCE.share(context, file);
        }
    }

    /**
     * pair.a must be a Number, and its int value is passed to showHistoryDetail. pair.b must be an
     * ArrayList. Any other type throws ClassCastException. Nothing happens when there is no
     * navigator.
     */
    private final void navigateDetailScreen(Pair pair) {
        ShakeScreenCallbacks navigator = getScreenCallbacks();
        if (navigator != null) {
            navigator.showHistoryDetail(((Number) pair.getFirst()).intValue(), (ArrayList) pair.getSecond());
        }
    }

    private final void setupToolbar() {
        View view = getView();
        // Views are found through getView() instead of a parameter. This finds the new view
        // because onViewCreated runs after the fragment's view is set.
        FrameLayout root = view != null ? view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        MaterialToolbar materialToolbar = root != null ? root.findViewById(R.id.shake_sdk_toolbar) : null;
        Menu menu = materialToolbar != null ? materialToolbar.getMenu() : null;
        // inflateMenu adds to the existing items, so the menu is cleared first. Without this,
        // building the toolbar again would add duplicate actions.
        if (menu != null) {
            menu.clear();
        }
        if (materialToolbar != null) {
            // Each action below is looked up again after inflating, so a missing id leaves only
            // that action without a listener instead of failing.
            materialToolbar.inflateMenu(R.menu.shake_sdk_menu_activity_history);
        }
        if (materialToolbar != null) {
            Context context = getContext();
            // With no context, the icon is set to null, which leaves the toolbar without a
            // navigation icon.
            materialToolbar.setNavigationIcon(context != null ? ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back) : null);
        }
        if (materialToolbar != null) {
            materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(android.view.View view) {
                    // Goes through the static onNavigationClick, which calls navigateBack from the
                    // base class.
                    ActivityHistoryFragment.onNavigationClick(ActivityHistoryFragment.this, view);
                }
            });
        }
        if (materialToolbar != null) {
            // The menu fetched here is the one just inflated, so the listeners attach to its fresh
            // items.
            Menu menu2 = materialToolbar.getMenu();
            if (menu2 != null) {
                // The filter action opens the filter dialog.
                MenuItem filterItem = menu2.findItem(R.id.shake_sdk_action_filter);
                if (filterItem != null) {
                    filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
                            return ActivityHistoryFragment.onFilterItemClick(ActivityHistoryFragment.this, menuItem);
                        }
                    });
                }
            }
        }
        if (materialToolbar != null) {
            Menu menu3 = materialToolbar.getMenu();
            if (menu3 != null) {
                // The share action asks the view model to export the activity log. The resulting
                // file comes back through the exportedFile observer.
                MenuItem shareItem = menu3.findItem(R.id.shake_sdk_action_share);
                if (shareItem != null) {
                    shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
                            return ActivityHistoryFragment.onShareItemClick(ActivityHistoryFragment.this, menuItem);
                        }
                    });
                }
            }
        }
        if (materialToolbar != null) {
            Menu menu4 = materialToolbar.getMenu();
            if (menu4 != null) {
                // The close action closes the screen, while the navigation icon goes back.
                MenuItem closeItem = menu4.findItem(R.id.shake_sdk_action_close);
                if (closeItem != null) {
                    closeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public final boolean onMenuItemClick(android.view.MenuItem menuItem) {
                            return ActivityHistoryFragment.onCloseItemClick(ActivityHistoryFragment.this, menuItem);
                        }
                    });
                }
            }
        }

        // Found in the same toolbar root as the menu. With no root or no title view, title stays
        // null.
        TextView title = root != null ? root.findViewById(R.id.shake_sdk_toolbar_title) : null;
        if (title != null) {
            Context context2 = getContext();
            // When there is no context, the title text is set to null.
            title.setText(context2 != null ? context2.getString(R.string.shake_sdk_activity_history_screen_title) : null);
        }
        // Built on every call, even when title is null, so titleDecoration is never null once
        // setupToolbar has run. Each call replaces the previous listener object.
        titleDecoration = new ToolbarScrollListener(title);
    }

    /**
     * Static accessor used by the filter dialog callback. It returns null until onViewCreated has
     * built the view model.
     */
    public static final ActivityHistoryViewModel getViewModel(ActivityHistoryFragment historyDetailFragment) {
        return historyDetailFragment.viewModel;
    }

    // Forwards an observed value to the given callback.
    public static void dispatchFile(Function1 function, Object object) {
        // Each of these helpers throws when the callback is null, then calls it with the value as
        // given, which may itself be null. None of them adds other checks.
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    /**
     * Same forwarding as dispatchFile.
     */
    public static void dispatchRefresh(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchBadge(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchUiUpdate(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchTitleEvent(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchClose(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchNavigation(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchShareEvent(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchNavigationDetail(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    public static void dispatchLoading(Function1 function, Object object) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(object);
    }

    /**
     * close is inherited, so what closing does is decided outside this class.
     */
    public static boolean onCloseItemClick(ActivityHistoryFragment historyDetailFragment, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(historyDetailFragment, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        // Returning true marks the click as handled. The share and filter handlers below do the
        // same.
        historyDetailFragment.close();
        return true;
    }

    public static boolean onFilterItemClick(ActivityHistoryFragment historyDetailFragment, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(historyDetailFragment, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        // showFilterDialog does nothing without a view model or a filter list, yet the click still
        // counts as handled.
        historyDetailFragment.showFilterDialog();
        return true;
    }

    public static boolean onShareItemClick(ActivityHistoryFragment historyDetailFragment, MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(historyDetailFragment, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "it");
        // Read at click time, so a click before onViewCreated has built the view model exports
        // nothing but is still reported as handled.
        ActivityHistoryViewModel viewModel = historyDetailFragment.viewModel;
        if (viewModel != null) {
            // The export result arrives later through getExportedFile, not as a return value here.
            viewModel.exportActivityLog();
        }
        return true;
    }

    public static void onNavigationClick(ActivityHistoryFragment historyDetailFragment, View view) {
        Intrinsics.checkNotNullParameter(historyDetailFragment, "this$0");
        historyDetailFragment.navigateBack();
    }

    private final void setupRecyclerView() {
        // Nothing is configured when the view has no recycler.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = null;
        View view = getView();
        if (view != null) {
            // The recycler is looked up in the fragment's current view, so no view means no
            // recycler and no setup.
            recyclerView = view.findViewById(R.id.shake_sdk_recycler_ui);
        }
        RecyclerView recyclerView2 = recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(layoutManager);
            // Every view this fragment creates is given the same adapter instance from the
            // constructor.
            recyclerView2.setAdapter(this.adapter);
            // Nested scrolling is turned off and the size is marked fixed. As a result, changes to
            // the adapter's contents do not resize the RecyclerView itself.
            recyclerView2.setNestedScrollingEnabled(false);
            recyclerView2.setHasFixedSize(true);
        }
        ToolbarScrollListener decoration = titleDecoration;
        if (decoration != null) {
            if (recyclerView2 != null) {
                // addOnScrollListener adds to any listeners already on the recycler rather than
                // replacing them.
                recyclerView2.addOnScrollListener(decoration);
            }
        }
    }

    /**
     * No dialog is shown when there is no view model or buildFilters returns null.
     */
    private final void showFilterDialog() {
        List<FilterItem> filters = null;
        ActivityHistoryViewModel activityHistoryViewModel = viewModel;
        if (activityHistoryViewModel != null) {
            // buildFilters runs on every tap, so the dialog lists whatever the view model returns
            // at that moment.
            filters = activityHistoryViewModel.buildFilters();
        }
        if (filters != null) {
            // The dialog gets the list exactly as buildFilters returned it, under the filter title
            // resource.
            FilterDialog dialog = new FilterDialog(R.string.shake_sdk_activity_history_dialog_filter_title, filters);
            // Each toggle is forwarded to the view model at once, using the item id and its new
            // checked state. There is no separate confirm step.
            dialog.setOnFilterChanged(new Function2() {
                @Override
                public final Object invoke(Object object, Object boolean1) {
                    FilterItem it = (FilterItem) object;
                    // A null checked value fails here when it is unboxed.
                    boolean checked = (Boolean) boolean1;
                    Intrinsics.checkNotNullParameter(it, "item");
                    // The view model is read again through getViewModel at each toggle, not
                    // captured when the dialog opened.
                    ActivityHistoryViewModel viewModel = ActivityHistoryFragment.getViewModel(ActivityHistoryFragment.this);
                    if (viewModel != null) {
                        viewModel.setFilter(it.getId(), checked);
                    }
                    return Unit.INSTANCE;
                }
            });
            // The dialog is built with the context that is current at the tap.
            dialog.create(getContext()).show();
        }
    }

}
