/*
 * Hosts a stack of full-screen fragments in one root view and routes between them. The intent
 * picks the first screen by an integer extra. Each show method pops the top entry if it carries
 * the same tag, then adds a new fragment whose tag is also its back stack name. Back handling
 * reads that top name to decide whether to clear session state, fall back to home, or close. Both
 * close paths reset the shared session controller and view model store, notify an optional dismiss
 * listener, then finish.
 */
package com.syvinor.shake.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.R;
import com.syvinor.shake.ShakeGlobalReportConfiguration;
import com.syvinor.shake.internal.ActivityHistoryFragment;
import com.syvinor.shake.internal.ChatScreenFragment;
import com.syvinor.shake.internal.ChatScreens;
import com.syvinor.shake.internal.HistoryDetailFragment;
import com.syvinor.shake.internal.HomeFragment;
import com.syvinor.shake.internal.InspectFragment;
import com.syvinor.shake.internal.Logger;
import com.syvinor.shake.internal.NewChatFragment;
import com.syvinor.shake.internal.NewTicketFragment;
import com.syvinor.shake.internal.ScreenRecordingManager;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.SessionController;
import com.syvinor.shake.internal.ShakeScreenCallbacks;
import com.syvinor.shake.internal.TicketMarkFragment;
import com.syvinor.shake.internal.ActivityHelper;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.report.ShakeDismissListener;
import com.syvinor.shake.ui.base.LoggerActivity;

import java.util.ArrayList;

public final class ShakeActivity extends LoggerActivity implements ShakeScreenCallbacks {

    /**
     * Intent extra keys: the screen code, and the ticket id read only for the chat screen.
     */
    private static final String INTENT_SHAKE_SCREEN = "shakeScreen";
    private static final String INTENT_TICKET_ID = "ticketId";

    /**
     * Screen codes read from the intent; the values are not contiguous, and any other value, such
     * as 2, makes handleIntent finish the activity.
     */
    private static final int SCREEN_HOME = 0;
    private static final int SCREEN_NEW_TICKET = 1;
    private static final int SCREEN_CHAT = 3;
    private static final int SCREEN_NEW_CHAT = 99;

    // Fragment tags, also used as back stack entry names
    private static final String HISTORY_DETAIL = "g";
    private static final String NEW_TICKET = "y4";
    private static final String ACTIVITY_HISTORY = "i";
    private static final String NEW_CHAT = "t4";
    private static final String INSPECT = "h3";
    private static final String HOME_SCREEN = "y2";
    private static final String TICKET_MARK = "k9";
    private static final String CHAT_SCREEN = "e0";

    /**
     * Bundle keys under which each screen's arguments are stored for its fragment.
     */
    private static final String DETAIL_FRAGMENT_ITEMS_KEY = "detailFragment";
    private static final String DETAIL_FRAGMENT_TITLE_KEY = "detailFragmentTitle";
    private static final String TICKET_MARK_FRAGMENT_ATTACHMENT_ID_KEY = "attachmentId";
    private static final String CHAT_FRAGMENT_TICKET_KEY = "ticketId";

    /**
     * Taken from the service locator when the activity is constructed; each use below checks for
     * null, so any of the three may be absent.
     */
    private SessionController sessionController = ServiceLocator.getSessionController();
    /**
     * Clearing this store in clearSessionState calls clear on every view model it holds,
     * discarding their state.
     */
    private ViewModelStore stateHolder = ServiceLocator.getViewModelStore();
    private ScreenRecordingManager recorder = ServiceLocator.getScreenRecordingManager();

    /**
     * Passes the layout resource up; it contains the shake_sdk_root_view container that every
     * screen fragment is added to.
     */
    public ShakeActivity() {
        super(R.layout.shake_sdk_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("Shake opened.");

        // Only on a fresh start; after recreation the fragment manager restores the back stack
        // itself, and handling the intent again would push a duplicate screen.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // An unknown screen has finished Shake already
        ChatScreens.setShakeVisible(!isFinishing());
        // The user is back from capturing the screen, if they left Shake for that
        ChatScreens.setScreenshotRequested(false);
        // Both capture flags are reset on every creation, so a request made before finishing does
        // not carry over to the next opening.
        ChatScreens.setVideoRecordingRequested(false);

        applyTheme();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance pushes the requested screen on top of whatever is already stacked; an
        // unknown code still finishes the whole activity.
        handleIntent(intent);
    }

    // Opens the screen requested by the intent, or closes if it is unknown
    private void handleIntent(Intent intent) {
        // A missing extra defaults to the home code, so a plain intent with no extras opens the
        // home screen.
        int shakeScreen = intent.getIntExtra(INTENT_SHAKE_SCREEN, SCREEN_HOME);
        switch (shakeScreen) {
            case SCREEN_HOME: {
                showHome();
                break;
            }
            case SCREEN_NEW_TICKET: {
                showNewTicket();
                break;
            }
            case SCREEN_NEW_CHAT: {
                showNewChat();
                break;
            }
            case SCREEN_CHAT: {
                // A missing ticket id becomes the empty string, so the chat fragment never
                // receives a null argument.
                String ticketId = intent.getStringExtra(INTENT_TICKET_ID);
                if (ticketId == null)
                    ticketId = "";
                showChat(ticketId);
                break;
            }
            default: {
                finish();
                break;
            }
        }
    }

    /**
     * Shared by leaving the new ticket screen and by both close paths; null services are skipped
     * rather than failing.
     */
    private void clearSessionState() {
        if (sessionController != null) {
            sessionController.reset();
        }
        if (stateHolder != null) {
            stateHolder.clear();
        }
    }

    /*
     *
     *   App theme
     *
     */
    private void applyTheme() {
        // Without a theme loader the window and root view keep the colours from the layout and
        // system theme.
        ShakeThemeLoader themeLoader = ServiceLocator.getThemeLoader();
        if (themeLoader != null) {
            // Update status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(themeLoader.getBackgroundColor());

            // Update background
            View container = findViewById(R.id.shake_sdk_root_view);
            if (container != null) {
                container.setBackgroundColor(themeLoader.getBackgroundColor());
            }
        }
    }


    /*
     *
     *   Private screen methods
     *
     */

    private String getTopFragmentName() {
        // Returns the name of the top back stack entry, or the empty string when the stack is
        // empty or the entry is unnamed, so callers can use equals directly.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        FragmentManager.BackStackEntry currentFragment = null;
        if (backStackCount > 0) {
            // The top entry is the last one
            int index = backStackCount - 1;
            currentFragment = fragmentManager.getBackStackEntryAt(index);
        }

        String name = currentFragment == null ? null : currentFragment.getName();
        return name == null ? "" : name;
    }

    @Override
    public void showHistoryDetail(int title, ArrayList items) {
        Logger.info("Activity history detail screen displayed");
        // Pop history detail fragment before pushing new
        if (getTopFragmentName().equals(HISTORY_DETAIL)) {
            // popBackStack is asynchronous, but it is queued ahead of the commit below, so the new
            // detail screen replaces the old one instead of stacking a second copy.
            getSupportFragmentManager().popBackStack();
        }

        Bundle args = new Bundle();
        args.putSerializable(DETAIL_FRAGMENT_ITEMS_KEY, items);
        args.putInt(DETAIL_FRAGMENT_TITLE_KEY, title);
        HistoryDetailFragment f = new HistoryDetailFragment();
        f.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // add keeps the fragments below attached under the new one; popping this entry removes
        // only this fragment and reveals the previous screen.
        ft.add(R.id.shake_sdk_root_view, f, HISTORY_DETAIL);
        ft.addToBackStack(HISTORY_DETAIL);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showNewTicket() {
        Logger.info("NewTicket screen displayed");
        // Pop new ticket fragment before pushing new
        if (getTopFragmentName().equals(NEW_TICKET)) {
            getSupportFragmentManager().popBackStack();
        }

        NewTicketFragment f = new NewTicketFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, NEW_TICKET);
        ft.addToBackStack(NEW_TICKET);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showActivityHistory() {
        Logger.info("Activity history screen displayed");
        // Pop activity history fragment before pushing new
        if (getTopFragmentName().equals(ACTIVITY_HISTORY)) {
            getSupportFragmentManager().popBackStack();
        }

        ActivityHistoryFragment f = new ActivityHistoryFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, ACTIVITY_HISTORY);
        ft.addToBackStack(ACTIVITY_HISTORY);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showNewChat() {
        Logger.info("New chat screen displayed");
        // Pop new chat fragment before pushing new
        if (getTopFragmentName().equals(NEW_CHAT)) {
            getSupportFragmentManager().popBackStack();
        }

        NewChatFragment f = new NewChatFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, NEW_CHAT);
        ft.addToBackStack(NEW_CHAT);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showChat(String ticketId) {
        Logger.info("Chat screen displayed");
        // Pop chat or new chat fragment before pushing chat
        if (getTopFragmentName().equals(CHAT_SCREEN) || getTopFragmentName().equals(NEW_CHAT)) {
            getSupportFragmentManager().popBackStack();
        }

        Bundle args = new Bundle();
        // Stored under the ticket id key; the empty string from handleIntent is passed through
        // unchanged.
        args.putSerializable(CHAT_FRAGMENT_TICKET_KEY, ticketId);

        ChatScreenFragment f = new ChatScreenFragment();
        f.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, CHAT_SCREEN);
        ft.addToBackStack(CHAT_SCREEN);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showTicketMark(Attachment attachment) {
        Logger.info("TicketMark screen displayed");
        // A second mark request replaces the current mark screen rather than stacking another.
        if (getTopFragmentName().equals(TICKET_MARK)) {
            getSupportFragmentManager().popBackStack();
        }

        Bundle args = new Bundle();
        // Only the attachment id is passed, so attachment must be non-null; the fragment receives
        // the id, not the attachment object.
        args.putSerializable(TICKET_MARK_FRAGMENT_ATTACHMENT_ID_KEY, attachment.getId());
        TicketMarkFragment f = new TicketMarkFragment();
        f.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, TICKET_MARK);
        ft.addToBackStack(TICKET_MARK);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void showInspect() {
        Logger.info("Inspect screen displayed");
        // Pop inspect fragment before pushing new
        if (getTopFragmentName().equals(INSPECT)) {
            getSupportFragmentManager().popBackStack();
        }

        InspectFragment f = new InspectFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, INSPECT);
        ft.addToBackStack(INSPECT);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * Public but not part of the callback interface; used by handleIntent and by back handling
     * when a lone top-level screen is left.
     */
    public void showHome() {
        Logger.info("Home screen displayed");
        // Pop home fragment before pushing new
        if (getTopFragmentName().equals(HOME_SCREEN)) {
            getSupportFragmentManager().popBackStack();
        }

        HomeFragment f = new HomeFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.shake_sdk_root_view, f, HOME_SCREEN);
        ft.addToBackStack(HOME_SCREEN);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /*
     *
     *   Public screen method callbacks
     *
     */

    @Override
    public void onGrabScreenshot() {
        Logger.info("Grab screenshot pressed");
        // The request flags are set before finishing; onCreate clears them again when the activity
        // is next created.
        ChatScreens.setShakeVisible(false);
        ChatScreens.setScreenshotRequested(true);
        finish();
    }

    @Override
    public void onRecordVideo() {
        Logger.info("Record video pressed");
        ChatScreens.setShakeVisible(false);
        ChatScreens.setVideoRecordingRequested(true);
        // Recording starts before finish, while this activity is still the one in front.
        if (recorder != null) {
            recorder.startRecording();
        }

        finish();
    }

    @Override
    public void onBackRequested() {
        // Lets fragments request back navigation through the same rules as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Logger.info("Navigated back");

        ActivityHelper.onNavigatedBack(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();

        // Requires at least one entry; on a fresh start every handleIntent branch either pushes a
        // screen or finishes.
        int index = backStackCount - 1;
        FragmentManager.BackStackEntry currentFragment = fragmentManager.getBackStackEntryAt(index);

        // Leaving the new ticket screen discards the session state
        if (NEW_TICKET.equals(currentFragment.getName())) {
            clearSessionState();
        }

        // With one entry: new ticket, chat or new chat opened directly by intent falls back to
        // home, while home alone closes; e.g. a stack holding only chat becomes home, but home
        // alone closes everything.
        if (backStackCount == 1) {
            if (NEW_TICKET.equals(currentFragment.getName())
                    || CHAT_SCREEN.equals(currentFragment.getName())
                    || NEW_CHAT.equals(currentFragment.getName())) {
                getSupportFragmentManager().popBackStack();
                // The pop runs before this home entry is added, leaving home as the only entry.
                showHome();

                return;
            }

            // Reached when the lone entry is home or any other screen not listed above.
            closeShake();

        } else {
            // With two or more entries the superclass pops the top fragment transaction, revealing
            // the screen beneath.
            super.onBackPressed();
        }
    }

    @Override
    public void closeShake() {
        Logger.debug("Shake closed");
        ChatScreens.setShakeVisible(false);

        // Session state is cleared before the session controller is told about the close.
        clearSessionState();

        if (sessionController != null) {
            sessionController.onShakeClosed(false);
        }

        ShakeGlobalReportConfiguration globalReportConfiguration = ChatScreens.getGlobalReportConfiguration();
        if (globalReportConfiguration != null) {
            // Notified only when a global report configuration exists and it carries a dismiss
            // listener.
            ShakeDismissListener dismissListener =
                    globalReportConfiguration.getShakeDismissListener();

            if (dismissListener != null) {
                dismissListener.onShakeDismiss();
            }
        }

        // The recorder is told about the close only when this activity is not the root of its
        // task.
        if (!isTaskRoot()) {
            if (recorder != null) {
                recorder.onShakeClosed();
            }
        }

        finish();
    }

    @Override
    public void closeWithDismiss() {
        Logger.debug("Shake closed");
        ChatScreens.setShakeVisible(false);

        clearSessionState();

        if (sessionController != null) {
            sessionController.onShakeClosed(true);
        }

        ShakeGlobalReportConfiguration globalReportConfiguration = ChatScreens.getGlobalReportConfiguration();
        if (globalReportConfiguration != null) {
            ShakeDismissListener dismissListener =
                    globalReportConfiguration.getShakeDismissListener();

            if (dismissListener != null) {
                dismissListener.onShakeDismiss();
            }
        }

        finish();

    }
}
