/*
 * Shows one ticket's chat: a message list, a themed input card with a send button, and a toolbar
 * with a title, back and close actions and a badge. onViewCreated reads the ticketId argument,
 * gets a TicketChatViewModel for it and subscribes four of its streams to setupUi, setupTitle,
 * enableSendButton and showUnreadBadge, using the reference classes and the static relay methods.
 * It then runs the four setup methods. Input flows back the other way: each text change calls
 * onDraftChanged, and the send button calls submitDraft. onResume opens the ticket on the view
 * model and onPause closes it.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Ticket;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class ChatScreenFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Null until onViewCreated assigns it, so every use, including the lifecycle callbacks and the
     * input listeners, checks it before calling it.
     */
    private TicketChatViewModel viewModel;
    /**
     * Created once per fragment instance, not per view, so it outlives any view recreation.
     * setupRecyclerView registers a new data observer on it each time it runs, and onDestroyView
     * removes it with the view it scrolls.
     */
    private ChatMessagesAdapter adapter = new ChatMessagesAdapter();
    /**
     * Replaced on each setupRecyclerView call, and each replacement captures that call's
     * RecyclerView. onDestroyView unregisters only the current reference, so it must be the
     * observer that was registered last.
     */
    private RecyclerView.AdapterDataObserver scrollObserver;

    public ChatScreenFragment() {
        super(R.layout.shake_sdk_chat_screen_fragment);
    }

    // Bridges used by the generated listener and observer classes
    public static void relayMessages(Function1 function, Object value) {
        onMessagesChanged(function, value);
    }

    public static boolean relayCloseItemClick(ChatScreenFragment fragment, MenuItem item) {
        return onCloseItemClick(fragment, item);
    }

    public static void relayNavigationClick(ChatScreenFragment fragment, View view) {
        onNavigationClick(fragment, view);
    }

    public static void relayLoading(Function1 function, Object value) {
        onLoadingChanged(function, value);
    }

    public static void relayTicket(Function1 function, Object value) {
        onTicketChanged(function, value);
    }

    public static void relayCanSend(Function1 function, Object value) {
        onCanSendChanged(function, value);
    }

    // Relay of RelayObserver type 0
    static void observeTitle(Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * These static accessors let the listener and observer classes below reach private state
     * through an outer instance. getViewModel returns null before onViewCreated has run.
     */
    public static final ChatMessagesAdapter getAdapter(ChatScreenFragment fragment) {
        return fragment.adapter;
    }

    public static final TicketChatViewModel getViewModel(ChatScreenFragment fragment) {
        return fragment.viewModel;
    }

    /**
     * SetupTitleReference, SetupUiReference, EnableSendButtonReference and UnreadBadgeReference
     * call these entry points, passing the fragment they were built with.
     */
    public static final void relaySetupTitle(ChatScreenFragment fragment, Ticket ticket) {
        fragment.setupTitle(ticket);
    }

    public static final void relaySetupUi(ChatScreenFragment fragment, ShakeUi state) {
        fragment.setupUi(state);
    }

    public static final void relayEnableSendButton(ChatScreenFragment fragment, boolean enabled) {
        fragment.enableSendButton(enabled);
    }

    public static final void relayShowUnreadBadge(ChatScreenFragment fragment, boolean visible) {
        fragment.showUnreadBadge(visible);
    }

    private static final void onNavigationClick(ChatScreenFragment chatScreenFragment, View view) {
        chatScreenFragment.navigateBack();
    }
    /**
     * Returning true marks the menu click as handled, so the toolbar does no further processing of
     * it.
     */
    private static final boolean onCloseItemClick(ChatScreenFragment chatScreenFragment, MenuItem menuItem) {
        chatScreenFragment.close();
        return true;
    }
    private static final void onMessagesChanged(Function1 function, Object obj) {
        function.invoke(obj);
    }
    private static final void onTicketChanged(Function1 function, Object obj) {
        function.invoke(obj);
    }
    private static final void onCanSendChanged(Function1 function, Object obj) {
        function.invoke(obj);
    }
    private static final void onLoadingChanged(Function1 function, Object obj) {
        function.invoke(obj);
    }
    /**
     * Finds the toolbar inside the toolbar root. When the view, the root or the toolbar is
     * missing, every step is skipped without error.
     */
    private final void setupToolbar() {
        View view = getView();
        MaterialToolbar materialToolbar = null;
        FrameLayout frameLayout = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        if (frameLayout != null) {
            materialToolbar = (MaterialToolbar) frameLayout.findViewById(R.id.shake_sdk_toolbar);
        }
        if (materialToolbar != null) {
            Context context = getContext();
            // Without a Context the navigation icon is set to null, which clears it.
            materialToolbar.setNavigationIcon(context != null ? ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back) : null);
        }
        if (materialToolbar != null) {
            materialToolbar.setNavigationOnClickListener(new NavigationClickListener(this, 0));
        }
        // The close item exists only if the toolbar's menu defines it. If the item is missing,
        // close gets no listener.
        Menu menu = materialToolbar != null ? materialToolbar.getMenu() : null;
        MenuItem findItem = menu != null ? menu.findItem(R.id.shake_sdk_action_close) : null;
        if (findItem != null) {
            findItem.setOnMenuItemClickListener(new ChatCloseMenuClickListener(this, 0));
        }
    }
    /**
     * The input field is looked up here and captured before the listener is built, so a click
     * clears the field that existed when this method ran. Both lookups allow for a missing view.
     */
    private final void setupSendButton() {
        View view = getView();
        EditText editText = null;
        ImageButton imageButton = view != null ? (ImageButton) view.findViewById(R.id.shake_sdk_send_message_button) : null;
        View view2 = getView();
        if (view2 != null) {
            editText = (EditText) view2.findViewById(R.id.shake_sdk_send_message_input);
        }
        // 0 is the fallback when no theme loader is available. As a color int, 0 is fully
        // transparent, so a button without a theme gets a transparent icon and background.
        int accentColor = 0;
        if (imageButton != null) {
            ShakeThemeLoader themeLoader = getThemeLoader();
            // SRC_IN keeps the icon's shape and replaces its color with the accent text color.
            imageButton.setColorFilter(themeLoader != null ? themeLoader.getAccentTextColor() : 0, PorterDuff.Mode.SRC_IN);
        }
        if (imageButton != null) {
            ShakeThemeLoader themeLoader2 = getThemeLoader();
            if (themeLoader2 != null) {
                accentColor = themeLoader2.getAccentColor();
            }
            imageButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        }
        if (imageButton != null) {
            final EditText messageInput = editText;
            // Sends the message and clears the input field
            final class SendClickAction extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object o) {
                    TicketChatViewModel ticketChatViewModel = ChatScreenFragment.getViewModel(ChatScreenFragment.this);
                    if (ticketChatViewModel != null) {
                        // The draft is submitted before the field is cleared. Clearing fires the
                        // text watcher from setupMessageInput, which calls onDraftChanged with an
                        // empty string, so swapping the two steps would empty the draft before
                        // submitDraft runs.
                        ticketChatViewModel.submitDraft();
                    }
                    TextView inputView = messageInput;
                    if (inputView != null) {
                        inputView.setText("");
                    }
                    return Unit.INSTANCE;
                }

                public SendClickAction() {
                    super(1);
                }
            }
            ViewClickBinder.setClickListener(imageButton, new SendClickAction());
        }
    }
    /**
     * Styles the input card from the theme, falling back to color 0 and to a radius and elevation
     * of 0 when there is no loader. It then connects the text field to the view model.
     */
    private final void setupMessageInput() {
        View view = getView();
        MaterialCardView materialCardView = view != null ? (MaterialCardView) view.findViewById(R.id.shake_sdk_input_message_bg) : null;
        if (materialCardView != null) {
            ShakeThemeLoader themeLoader4 = getThemeLoader();
            materialCardView.setCardBackgroundColor(themeLoader4 != null ? themeLoader4.getSecondaryBackgroundColor() : 0);
        }
        if (materialCardView != null) {
            ShakeThemeLoader themeLoader3 = getThemeLoader();
            materialCardView.setRadius(themeLoader3 != null ? themeLoader3.getBorderRadius() : 0.0F);
        }
        if (materialCardView != null) {
            ShakeThemeLoader themeLoader2 = getThemeLoader();
            materialCardView.setElevation(themeLoader2 != null ? themeLoader2.getElevation() : 0.0F);
        }
        View view2 = getView();
        EditText editText = view2 != null ? (EditText) view2.findViewById(R.id.shake_sdk_send_message_input) : null;
        // The watcher is added before the reset below, so the reset also reaches onDraftChanged
        // with an empty string and each new view starts the view model with an empty draft.
        if (editText != null) {
            editText.addTextChangedListener(new TextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TicketChatViewModel ticketChatViewModel = ChatScreenFragment.getViewModel(ChatScreenFragment.this);
                    if (ticketChatViewModel != null) {
                        // Each keystroke sends the whole current text, not just the change. For
                        // example, typing "hi" sends "h" and then "hi".
                        ticketChatViewModel.onDraftChanged(s.toString());
                    }
                }
            });
        }
        if (editText != null) {
            editText.setText("");
        }
    }
    /**
     * Runs once for each created view but always reuses the fragment's single adapter. Each call
     * attaches that adapter to a new RecyclerView and registers a fresh scroll observer.
     */
    private final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setReverseLayout(false);
        // stackFromEnd anchors a short list to the bottom of the screen, while reverseLayout false
        // keeps the oldest message first, in reading order for a chat.
        linearLayoutManager.setStackFromEnd(true);
        View view = getView();
        final RecyclerView recyclerView = view != null ? (RecyclerView) view.findViewById(R.id.shake_sdk_chat_screen_recyclerview) : null;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
        // Moves to the last message whenever new items arrive
        this.scrollObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                RecyclerView recyclerView2 = recyclerView;
                // The first, empty list reports an insert of no items, with nothing to scroll to
                if (recyclerView2 != null && itemCount > 0) {
                    // For example, 5 items give index 4, the newest message.
                    recyclerView2.smoothScrollToPosition(ChatScreenFragment.getAdapter(ChatScreenFragment.this).getItemCount() - 1);
                }
            }
        };
        this.adapter.registerAdapterDataObserver(this.scrollObserver);
    }
    /**
     * Called with each ticket the view model emits. The title text is replaced each time, and
     * nothing happens if the toolbar title view is absent.
     */
    private final void setupTitle(Ticket ticket) {
        View view = getView();
        TextView titleView = null;
        FrameLayout toolbarRoot = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        if (toolbarRoot != null) {
            titleView = (TextView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_title);
        }
        if (titleView != null) {
            titleView.setText(ticket.getTitle());
        }
    }
    /**
     * Hands the emitted components to the adapter. Any inserts the adapter then reports reach
     * scrollObserver, which scrolls them into view.
     */
    private final void setupUi(ShakeUi state) {
        adapter.submitList(state.getComponents());
    }
    private final void enableSendButton(boolean enabled) {
        View view = getView();
        ImageButton sendButton = view != null ? (ImageButton) view.findViewById(R.id.shake_sdk_send_message_button) : null;
        if (sendButton != null) {
            // When disabled, the button is drawn at 30% opacity and marked disabled; enabling it
            // restores full opacity.
            sendButton.setAlpha(enabled ? 1.0F : 0.3F);
            sendButton.setEnabled(enabled);
        }
    }
    private final void showUnreadBadge(boolean visible) {
        View view = getView();
        ImageView badgeView = null;
        FrameLayout toolbarRoot = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        if (toolbarRoot != null) {
            badgeView = (ImageView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_badge);
        }
        if (badgeView != null) {
            // GONE, unlike INVISIBLE, removes the badge from the toolbar layout, so it takes no
            // space while hidden.
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    @Override
    public void onPause() {
        // Each pause calls closeTicket, matching the openTicket call that onResume makes.
        super.onPause();
        TicketChatViewModel ticketChatViewModel = this.viewModel;
        if (ticketChatViewModel != null) {
            ticketChatViewModel.closeTicket();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view. Without this call, each recreated view would leave behind
        // an observer that scrolls a detached RecyclerView.
        this.adapter.unregisterAdapterDataObserver(this.scrollObserver);
    }
    @Override
    public void onResume() {
        super.onResume();
        TicketChatViewModel ticketChatViewModel = this.viewModel;
        if (ticketChatViewModel != null) {
            ticketChatViewModel.openTicket();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        LiveData messagesLiveData;
        LiveData ticketLiveData;
        UiLiveData canSendState;
        UiLiveData isLoadingState;
        super.onViewCreated(view, bundle);
        // A missing argument bundle or ticketId key becomes an empty string, so the factory always
        // receives a non-null id.
        Bundle arguments = getArguments();
        String string = arguments != null ? arguments.getString("ticketId") : null;
        if (string == null) {
            string = "";
        }
        // The provider is scoped to the fragment, not to its view, so it returns the same view
        // model after the view is recreated. The factory is used only when no instance is stored
        // yet.
        TicketChatViewModel ticketChatViewModel = new ViewModelProvider(this, ViewModelFactories.INSTANCE.ticketChatViewModelFactory(string)).get(TicketChatViewModel.class);
        this.viewModel = ticketChatViewModel;
        // The messages stream uses the newly created local variable, while the later subscriptions
        // re-read the field. Any stream the view model returns as null is skipped.
        if ((messagesLiveData = ticketChatViewModel.getMessagesLiveData()) != null) {
            // The observers are tied to the view's lifecycle, so they are removed with the view
            // and a recreated view does not get duplicate callbacks.
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            SetupUiReference setupUiReference = new SetupUiReference(this);
            messagesLiveData.observe(viewLifecycleOwner, new ObserverBridge(0, setupUiReference));
        }
        TicketChatViewModel ticketChatViewModel2 = this.viewModel;
        if (ticketChatViewModel2 != null && (ticketLiveData = ticketChatViewModel2.getTicketLiveData()) != null) {
            LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
            SetupTitleReference setupTitleReference = new SetupTitleReference(this);
            ticketLiveData.observe(viewLifecycleOwner2, new ObserverDispatcher(setupTitleReference, 0));
        }
        TicketChatViewModel ticketChatViewModel3 = this.viewModel;
        if (ticketChatViewModel3 != null && (canSendState = ticketChatViewModel3.getCanSendState()) != null) {
            LifecycleOwner viewLifecycleOwner3 = getViewLifecycleOwner();
            EnableSendButtonReference enableSendButtonReference = new EnableSendButtonReference(this);
            canSendState.observe(viewLifecycleOwner3, new ObserverDispatcher(enableSendButtonReference, 0));
        }
        TicketChatViewModel ticketChatViewModel4 = this.viewModel;
        // The loading state drives showUnreadBadge, so the toolbar badge is visible while this
        // value is true.
        if (ticketChatViewModel4 != null && (isLoadingState = ticketChatViewModel4.isLoadingState()) != null) {
            LifecycleOwner viewLifecycleOwner4 = getViewLifecycleOwner();
            UnreadBadgeReference unreadBadgeReference = new UnreadBadgeReference(this);
            isLoadingState.observe(viewLifecycleOwner4, new ObserverBridge(1, unreadBadgeReference));
        }
        // The setup calls run after the subscriptions. LiveData waits for the view lifecycle to
        // start before it delivers, so the views these calls configure and the adapter's scroll
        // observer are in place before the first values arrive.
        setupToolbar();
        setupRecyclerView();
        setupSendButton();
        setupMessageInput();
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
