/*
 * Checks that ComponentsAdapter turns each kind of list item into a row with the right text, icon,
 * click, input validation and chat-bubble state. Items are bound either through a real
 * RecyclerView tall enough to lay out every row, or one at a time by bind(), which creates and
 * binds a holder without a list. Every click and change callback is a Kotlin function that appends
 * to the shared calls list, so tests assert on what was recorded and in what order.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.shake.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListUiKitTest {

    /**
     * The rows are inflated with a Material Components theme applied on top of the application
     * context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light);
    private final List<Object> calls = new ArrayList<>();

    /**
     * A no-argument callback that records its name; returning Unit satisfies the Kotlin function
     * type.
     */
    private Function0 click(String name) {
        return () -> {
            calls.add(name);
            return Unit.INSTANCE;
        };
    }

    /**
     * A one-argument callback that records whatever value the row passes: an id, a validation
     * verdict or typed text.
     */
    private Function1 record() {
        return value -> {
            calls.add(value);
            return Unit.INSTANCE;
        };
    }

    /**
     * Depth-first concatenation of every TextView's text in child order, each followed by "|";
     * other leaf views add nothing, so a title and value row yields "Title|Crash|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * The drawable resource id the image was created from, as Robolectric's shadow remembers it.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The holder that the adapter creates and binds for the item, as a list shows it. */
    private ComponentViewHolder bind(BaseListItem item) {
        ComponentsAdapter adapter = new ComponentsAdapter();
        // The adapter starts empty, and a first list submitted to an empty differ is applied at
        // once, so position 0 exists right away.
        adapter.submitList(Arrays.asList(item));
        // The FrameLayout only serves as the parent for inflation and is never attached.
        ComponentViewHolder holder = adapter.createViewHolder(new FrameLayout(context), item.getViewType());
        adapter.bindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void componentsAdapterShowsOneRowPerItemWithItsTextIconAndClick() {
        ShakeUi ui = new ShakeUi();
        List<BaseListItem> items = ui.getComponents();
        items.add(new HeadingComponent("Heading"));
        items.add(new TextComponentState(null, R.string.shake_sdk_app_name));
        items.add(new TextInputItem("title", null, "Title", "Crash", true, null, null, 1, 100, true, null, null, null, -1, ""));
        items.add(new ValidationComponent("Title is required"));
        items.add(new ActionButtonItem(R.string.shake_sdk_remove_file, R.drawable.shake_sdk_dot_accent, click("logo"), -1, ""));
        items.add(new UserActionComponent("Tapped Send", R.drawable.shake_sdk_dot_error, click("touch"), -1, ""));
        items.add(new ButtonItem("Notification", click("notification"), -1, ""));
        items.add(new CustomLogComponent("Cache cleared", "WARN", click("log"), -1, ""));
        items.add(new ActionItem("Wi-Fi on", click("system")));
        items.add(new TicketComponent("t1", "Login fails", "Thanks!", "10:00", "Open", true, record(), -1, ""));
        items.add(new ChatMessageItem("m1", "Hello", "", false, false, null, false, record(), 1, ""));
        items.add(new ListSectionItem(Arrays.asList(new HeadingComponent("Nested")), click("section"), null, null, null, null, -1, ""));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ComponentsAdapter adapter = new ComponentsAdapter();
        list.setAdapter(adapter);
        adapter.submitList(ui.getComponents());
        // A 20000 pixel height lays out every row, so no adapter position is left without a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        assertEquals(items.size(), list.getChildCount());
        // Expected text prefixes by position; startsWith allows a row to show more text after
        // them.
        String[] shown = {"Heading|", "Shake|", "Title|Crash|", "Title is required|", "Remove|", "Tapped Send|",
                "Notification|", "WARN|Cache cleared|", "Wi-Fi on|", "Login fails|Thanks!|Open|10:00|", "Hello|",
                "Nested|"};
        for (int i = 0; i < items.size(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The row's actual text is the failure message, which shows what was rendered.
            assertTrue(texts(row), texts(row).startsWith(shown[i]));
            row.performClick();
        }
        // Only rows with a click handler record anything: the ticket row passes its id "t1", the
        // chat message records nothing in this state, and the heading, text, input and validation
        // rows have no click.
        assertEquals(Arrays.asList("logo", "touch", "notification", "log", "system", "t1", "section"), calls);
        View logo = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(R.drawable.shake_sdk_dot_accent, icon(logo, R.id.shake_sdk_image_logo));
        View touch = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(R.drawable.shake_sdk_dot_error, icon(touch, R.id.shake_sdk_user_actions_icon));
        View ticket = list.findViewHolderForAdapterPosition(9).itemView;
        // The ticket item was built with its unread flag set, so the unread marker is visible.
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.shake_sdk_ticket_unread).getVisibility());
    }

    /**
     * The input's validation state is read from the stroke color of its root's GradientDrawable
     * background.
     */
    private int borderColor(InputViewHolder holder) {
        View root = holder.itemView.findViewById(R.id.shake_sdk_input_root);
        return shadowOf((GradientDrawable) root.getBackground()).getStrokeColor();
    }

    @Test
    public void inputShowsItsValidatorsVerdictAndReportsTyping() {
        int error = context.getColor(R.color.shake_sdk_error_color);
        Function1 rejectAll = text -> false;
        // With a validator that rejects everything, binding "abc" colors the border with the error
        // color and the last callback receives the verdict false.
        TextInputItem rejected = new TextInputItem("title", null, "Title", "abc", true, null, null, 1, 100, false, null, rejectAll, record(), -1, "");
        InputViewHolder holder = (InputViewHolder) bind(rejected);
        assertEquals(error, borderColor(holder));
        assertEquals(Arrays.asList(false), calls);

        calls.clear();
        // A value of only spaces is not rejected: the border avoids the error color and the
        // verdict is true even though the validator rejects everything.
        TextInputItem blank = new TextInputItem("title", null, "Title", "  ", true, null, null, 1, 100, false, null, rejectAll, record(), -1, "");
        holder = (InputViewHolder) bind(blank);
        assertTrue(borderColor(holder) != error);
        assertEquals(Arrays.asList(true), calls);

        calls.clear();
        // The holder reads these callbacks from the item at event time; with onDismiss cleared,
        // only the text reported to onPrimaryClick reaches calls.
        blank.setOnDismiss(null);
        blank.setOnPrimaryClick(record());
        EditText edit = holder.itemView.findViewById(R.id.shake_sdk_input_edit_text);
        edit.setText("Steps");
        edit.append(" to reproduce");
        // Each change reports the field's whole text, so appending gives "Steps to reproduce"
        // rather than " to reproduce".
        assertEquals(Arrays.asList("Steps", "Steps to reproduce"), calls);

        // Recycled for an item without a limit, the field keeps no limit of the last one
        ComponentsAdapter adapter = new ComponentsAdapter();
        // This item has no length limit, unlike the 100 of the items bound before, so rebinding
        // the same holder must drop the old limit for all 150 characters to fit.
        adapter.submitList(Arrays.asList(new TextInputItem("title", null, "Title", "x".repeat(150), true, null, null, 1, null, false, null, null, null, -1, "")));
        adapter.bindViewHolder(holder, 0);
        assertEquals(150, edit.length());
    }

    /**
     * Visibility of the status, time, error and error-icon views, in that order.
     */
    private static int[] shown(ComponentViewHolder holder) {
        int[] ids = {R.id.shake_sdk_chat_bubble_sender_status, R.id.shake_sdk_chat_bubble_sender_time,
                R.id.shake_sdk_chat_bubble_sender_error, R.id.shake_sdk_chat_bubble_sender_error_icon};
        int[] visibility = new int[ids.length];
        for (int i = 0; i < ids.length; i++) visibility[i] = holder.itemView.findViewById(ids[i]).getVisibility();
        return visibility;
    }

    @Test
    public void chatBubbleShowsStatusOrErrorOrTheAskedForTime() {
        int v = View.VISIBLE, g = View.GONE;
        // With both booleans true and a status string given, only the status shows, with the text
        // of that resource.
        ComponentViewHolder sending = bind(new ChatMessageItem("m1", "Hi", "", true, true, R.string.shake_sdk_app_name, false, record(), 1, ""));
        assertEquals(Arrays.toString(new int[]{v, g, g, g}), Arrays.toString(shown(sending)));
        assertEquals("Shake", ((TextView) sending.itemView.findViewById(R.id.shake_sdk_chat_bubble_sender_status)).getText().toString());

        // The same flags without a status show the error text and icon, and a click reports the
        // message id.
        ComponentViewHolder failed = bind(new ChatMessageItem("m2", "Hi", "", true, true, null, false, record(), 2, ""));
        assertEquals(Arrays.toString(new int[]{g, g, v, v}), Arrays.toString(shown(failed)));
        failed.itemView.performClick();
        assertEquals(Arrays.asList("m2"), calls);

        // With the fifth argument false only the time shows, and a click records nothing, so calls
        // still holds one entry.
        ComponentViewHolder timed = bind(new ChatMessageItem("m3", "Hi", "", true, false, null, false, record(), 3, ""));
        assertEquals(Arrays.toString(new int[]{g, v, g, g}), Arrays.toString(shown(timed)));
        timed.itemView.performClick();
        assertEquals(1, calls.size());
        // With the fourth argument false as well, none of the four views is shown.
        ComponentViewHolder untimed = bind(new ChatMessageItem("m4", "Hi", "", false, false, null, false, record(), 4, ""));
        assertEquals(Arrays.toString(new int[]{g, g, g, g}), Arrays.toString(shown(untimed)));
    }
}
