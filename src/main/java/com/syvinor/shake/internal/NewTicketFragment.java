/*
 * Shows the screen for writing a new ticket, a list of form components with a toolbar and a submit
 * button, and hands every user action to an AttachmentsViewModel. onViewCreated builds the views,
 * gets the view model from the ServiceLocator's store owner with the session's report, then
 * observes about a dozen of its LiveData streams, each routed to a private method that shows a
 * dialog, opens a file, updates the list or calls the host's screen callbacks. The file picker
 * result, dialog clicks and the submit button flow back into the view model, so the view model
 * decides what happens and the fragment only renders it. setupToolbar must run before
 * setupRecyclerView, because it creates the scroll listener the list attaches.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class NewTicketFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    /**
     * Owner that holds the view model; because it comes from the ServiceLocator rather than this
     * fragment, the view model is scoped to that owner. When it is null no view model is created
     * and every observer and click below does nothing.
     */
    private final ViewModelStoreOwner viewModelStoreOwner = ServiceLocator.getViewModelStoreOwner();
    /**
     * Session source for the prefilled title, description and report; it may be null, and
     * onViewCreated then falls back to empty strings and a new ShakeReport.
     */
    private final SessionController reportData = ServiceLocator.getSessionController();
    /**
     * Null until onViewCreated assigns it, so every callback that can fire earlier (picker result,
     * clicks) reads it into a local and checks for null first.
     */
    private AttachmentsViewModel viewModel;
    /**
     * Created once with the fragment and reattached to each new RecyclerView in setupRecyclerView,
     * so its list survives a view being rebuilt.
     */
    private final ComponentsAdapter adapter = new ComponentsAdapter();
    /**
     * Created by setupToolbar and read by setupRecyclerView; it stays null if setupRecyclerView
     * runs first, and then no scroll listener is added.
     */
    private ToolbarScrollListener toolbarBinding;

    /**
     * Registered in the constructor because AndroidX only accepts result registrations before the
     * fragment is created; openFilePicker launches it.
     */
    private final ActivityResultLauncher<String> attachmentPicker;

    public NewTicketFragment() {
        super(R.layout.shake_sdk_new_ticket_fragment);

        // GetContent hands back null when the user leaves the picker without choosing, so only a
        // real Uri reaches onFileSelected.
        ActivityResultLauncher<String> registerForActivityResult = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    AttachmentsViewModel currentViewModel = viewModel;
                    if (currentViewModel != null) {
                        currentViewModel.onFileSelected(uri);
                    }
                }
            });
        this.attachmentPicker = registerForActivityResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper activityHelper = ActivityHelper.INSTANCE;
        FragmentActivity activity = requireActivity();
        // Passes the host activity to ActivityHelper during onCreate, before any view of this
        // fragment exists.
        activityHelper.setup(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: setupToolbar creates toolbarBinding, which setupRecyclerView then adds as
        // the list's scroll listener.
        setupToolbar();
        setupRecyclerView();
        setupSubmitButton();

        String reportTitle = "";
        String reportDescription = "";

        // Null session values become empty strings, so the view model always gets a non-null title
        // and description.
        if (reportData != null) {
            String title = reportData.getTitle();
            reportTitle = title != null ? title : "";

            String description = reportData.getDescription();
            reportDescription = description != null ? description : "";
        }

        // With no session report a fresh ShakeReport is used, so the factory below never receives
        // null.
        ShakeReport report = reportData != null ? reportData.getShakeReport() : null;
        if (report == null) {
            report = new ShakeReport();
        }

        AttachmentsViewModel attachmentsViewModel = null;
        // ViewModelProvider.get returns the instance the store owner already holds for
        // AttachmentsViewModel; the factory, and with it this report, is only used when none
        // exists yet.
        ViewModelProvider factory = viewModelStoreOwner != null
            ? new ViewModelProvider(viewModelStoreOwner, ViewModelFactories.INSTANCE.attachmentsViewModelFactory(report))
            : null;

        if (factory != null) {
            attachmentsViewModel = factory.get(AttachmentsViewModel.class);
        }
        this.viewModel = attachmentsViewModel;

        if (viewModel != null) {
            LiveData uiUpdate = viewModel.getUi();
            if (uiUpdate != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Every observer below uses the view's lifecycle owner, so it is dropped when the
                // view is destroyed and a recreated view registers fresh ones without doubling up.
                uiUpdate.observe(viewLifecycleOwner, value -> updateUi((ShakeUi) value));
            }
        }

        UiLiveData showAttachmentsDialog;
        if (viewModel != null) {
            showAttachmentsDialog = viewModel.getShowAttachmentsDialog();
            if (showAttachmentsDialog != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showAttachmentsDialog.observe(viewLifecycleOwner, value -> showAttachmentsDialog((Boolean) value));
            }
        }

        UiLiveData viewMedia;
        if (viewModel != null) {
            viewMedia = viewModel.getShowVideoAttachment();
            if (viewMedia != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                viewMedia.observe(viewLifecycleOwner, value -> showVideoAttachment((Attachment) value));
            }
        }

        UiLiveData showImage;
        if (viewModel != null) {
            showImage = viewModel.getShowImageAttachment();
            if (showImage != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showImage.observe(viewLifecycleOwner, value -> showImageAttachment((Attachment) value));
            }
        }

        UiLiveData showOtherAttachment;
        if (viewModel != null) {
            showOtherAttachment = viewModel.getShowOtherAttachment();
            if (showOtherAttachment != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showOtherAttachment.observe(viewLifecycleOwner, value -> showOtherAttachment((Attachment) value));
            }
        }

        LiveData showPickerDialog;
        if (viewModel != null) {
            showPickerDialog = viewModel.getShowPickerItemsDialog();
            if (showPickerDialog != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showPickerDialog.observe(viewLifecycleOwner, value -> showPickerItemsDialog((PickerComponent) value));
            }
        }

        UiLiveData navigateInspect;
        if (viewModel != null) {
            navigateInspect = viewModel.getNavigateInspect();
            if (navigateInspect != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                navigateInspect.observe(viewLifecycleOwner, value -> navigateInspect((Boolean) value));
            }
        }

        UiLiveData openShakeWebsite;
        if (viewModel != null) {
            openShakeWebsite = viewModel.getOpenShakeWebsite();
            if (openShakeWebsite != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                openShakeWebsite.observe(viewLifecycleOwner, value -> openShakeWebsite((Boolean) value));
            }
        }

        UiLiveData showFileSizeLimitDialog;
        if (viewModel != null) {
            showFileSizeLimitDialog = viewModel.getShowFileSizeLimitDialog();
            if (showFileSizeLimitDialog != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // The value arrives as a boxed Number and is widened to long before the dialog
                // divides it into megabytes.
                showFileSizeLimitDialog.observe(viewLifecycleOwner,
                    value -> showFileSizeLimitDialog(((Number) value).longValue()));
            }
        }

        UiLiveData showFilesNumLimitDialog;
        if (viewModel != null) {
            showFilesNumLimitDialog = viewModel.getShowFilesNumLimitDialog();
            if (showFilesNumLimitDialog != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showFilesNumLimitDialog.observe(viewLifecycleOwner, value -> showFilesNumLimitDialog((Boolean) value));
            }
        }

        UiLiveData showDrawingInfoDialog;
        if (viewModel != null) {
            showDrawingInfoDialog = viewModel.getShowDrawingInfoDialog();
            if (showDrawingInfoDialog != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                showDrawingInfoDialog.observe(viewLifecycleOwner, value -> showDrawingInfoDialog((Boolean) value));
            }
        }

        UiLiveData setUnreadBadge;
        if (viewModel != null) {
            setUnreadBadge = viewModel.getShowUnreadBadge();
            if (setUnreadBadge != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                setUnreadBadge.observe(viewLifecycleOwner, value -> showUnreadBadge((Boolean) value));
            }
        }

        UiLiveData finishReport;
        if (viewModel != null) {
            finishReport = viewModel.getFinishReport();
            if (finishReport != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                finishReport.observe(viewLifecycleOwner, value -> finishReport((Boolean) value));
            }
        }

        LiveData isSendButtonEnabled;
        if (viewModel != null) {
            isSendButtonEnabled = viewModel.getSendButtonEnabled();
            if (isSendButtonEnabled != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                isSendButtonEnabled.observe(viewLifecycleOwner, value -> setSendButtonEnabled((Boolean) value));
            }
        }

        // Title, description and initialize come after every observer is attached, so whatever the
        // view model emits while setting up is rendered.
        if (viewModel != null) viewModel.setTitle(reportTitle);
        if (viewModel != null) viewModel.setDescription(reportDescription);
        if (viewModel != null) viewModel.initialize();
    }

    /**
     * Builds the add-attachment chooser from three options with ids 0 to 2 and runs the matching
     * action when one is clicked.
     */
    private final void showAttachmentsDialog(boolean show) {
        ArrayList items = new ArrayList();

        String grabScreenshotName = requireContext().getString(R.string.shake_sdk_dialog_add_attachment_grab_screenshot);
        Drawable grabScreenshotDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.shake_sdk_ic_add_attachment_grab_screenshot);
        items.add(new DialogItem(0, grabScreenshotName, grabScreenshotDrawable));

        String recordScreenName = requireContext().getString(R.string.shake_sdk_dialog_add_attachment_record_screen);
        Drawable recordScreenDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.shake_sdk_ic_add_attachment_record_screen);
        items.add(new DialogItem(1, recordScreenName, recordScreenDrawable));

        String browseLocationsName = requireContext().getString(R.string.shake_sdk_dialog_add_attachment_browse_locations);
        Drawable browseLocationsDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.shake_sdk_ic_add_attachment_browse_locations);
        items.add(new DialogItem(2, browseLocationsName, browseLocationsDrawable));

        ItemsDialog dialog = new ItemsDialog(R.string.shake_sdk_dialog_add_attachment_title, null, items);
        dialog.setOnItemClickListener(clicked -> {
            DialogItem dialogItem = (DialogItem) clicked;

            int itemId = dialogItem.getId();

            // Ids match the options added above
            switch (itemId) {
            case 0:
                grabScreenshot();
                break;
            case 1:
                recordScreen();
                break;
            case 2:
                openFilePicker();
                break;
            }

            // The listener is a Kotlin Function1, so it must return Unit.INSTANCE even though
            // nothing uses the result.
            return Unit.INSTANCE;
        });
        dialog.build(getContext()).show();
    }

    /**
     * Turns a PickerComponent's items into dialog rows and reports the clicked item's id back to
     * the view model with the same component.
     */
    private final void showPickerItemsDialog(final PickerComponent pickerComponent) {
        Iterable<PickerItem> pickerItems = pickerComponent.getItems();

        // Initial capacity is the item count when the iterable is a Collection and 10 otherwise;
        // it only presizes the list.
        ArrayList dialogItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(pickerItems, 10));

        for (final PickerItem item : pickerItems) {
            String itemText;
            // Label precedence is literal text, then the text resource, then an empty string; a
            // resource resolves to null while the fragment has no context and then also ends up
            // empty.
            if (item.getText() != null) {
                itemText = item.getText();
            } else if (item.getTextRes() != null) {
                int resId = item.getTextRes().intValue();
                Context context = getContext();
                itemText = context != null ? context.getString(resId) : null;
            } else {
                itemText = null;
            }

            if (itemText == null) {
                itemText = "";
            }

            Drawable itemImage;
            // Icon precedence is the ready Drawable, then the drawable resource, else no icon at
            // all.
            if (item.getIcon() != null) {
                itemImage = item.getIcon();
            } else if (item.getIconRes() != null) {
                int drawableResId = item.getIconRes().intValue();
                itemImage = ContextCompat.getDrawable(requireContext(), drawableResId);
            } else {
                itemImage = null;
            }

            dialogItems.add(new DialogItem(item.getId(), itemText, itemImage));
        }

        // Both the title resource and the literal title are handed over; ItemsDialog decides which
        // one it shows.
        ItemsDialog dialog = new ItemsDialog(pickerComponent.getTitleRes(), pickerComponent.getTitle(), dialogItems);
        dialog.setOnItemClickListener(clicked -> {
            DialogItem dialogItem = (DialogItem) clicked;

            int itemId = dialogItem.getId();

            AttachmentsViewModel currentViewModel = viewModel;
            if (currentViewModel != null) {
                currentViewModel.onPickerItemSelected(pickerComponent, itemId);
            }
            return Unit.INSTANCE;
        });
        dialog.build(getContext()).show();
    }

    private final void showVideoAttachment(Attachment attachment) {
        // Opens the editing copy of the attachment with an external viewer, chosen by its MIME
        // type, through openFile.
        openFile(attachment.getEditingFile(), attachment.getMimeType());
    }

    private final void showImageAttachment(Attachment attachment) {
        // Image attachments are shown by the host through its screen callbacks rather than by this
        // fragment; with no callbacks the event is dropped.
        ShakeScreenCallbacks activityCallbacks = getScreenCallbacks();
        if (activityCallbacks != null) {
            activityCallbacks.showTicketMark(attachment);
        }
    }

    private final void showOtherAttachment(Attachment attachment) {
    }

    /**
     * Tells the host the report is done; the emitted Boolean is not consulted.
     */
    private final void finishReport(boolean it) {
        ShakeScreenCallbacks activityCallbacks = getScreenCallbacks();
        if (activityCallbacks != null) {
            activityCallbacks.onReportFinished();
        }
    }

    private final void showUnreadBadge(boolean it) {
        View view = getView();
        // The badge sits inside the toolbar root; if the view or either lookup is missing nothing
        // changes.
        FrameLayout constraintLayout = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        ImageView imageView = constraintLayout != null ? (ImageView) constraintLayout.findViewById(R.id.shake_sdk_toolbar_badge) : null;

        // GONE rather than INVISIBLE, so a hidden badge takes no space in the toolbar layout.
        if (it && imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the host to show the inspect screen; the emitted Boolean is not consulted.
     */
    private final void navigateInspect(boolean it) {
        ShakeScreenCallbacks activityCallbacks = getScreenCallbacks();
        if (activityCallbacks != null) {
            activityCallbacks.showInspect();
        }
    }

    private final void openShakeWebsite(boolean it) {
        Context context = getContext();
        // The link comes from the string resource shake_sdk_logo_link; without a context nothing
        // is opened.
        String url = context != null
            ? context.getString(R.string.shake_sdk_logo_link)
            : null;
        if (url != null) {
            ActivityUtils activityUtils = ActivityUtils.INSTANCE;
            FragmentActivity requireActivity = requireActivity();
            activityUtils.openUrl(requireActivity, url);
        }
    }

    /**
     * The parameter is a size in bytes, shown in whole megabytes by integer division: 15728640
     * gives 15, and 1572864 gives 1 because the fraction is dropped.
     */
    private final void showFileSizeLimitDialog(long it) {
        String title = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_attachments_size_limit_title)
            : null;
        // The literal 10 fills the first format slot of the message and the computed megabyte
        // count the second.
        String message = getContext() == null ? null : getContext().getString(
            R.string.shake_sdk_dialog_attachments_size_limit_message,
            String.valueOf(10),
            String.valueOf(it / (1024 * 1024)));
        String button = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_attachments_limit_button)
            : null;
        ShakeDialog dialog = new ShakeDialog(title, message, button, null, null, null, false, 120, null);
        dialog.build(getContext()).show();
    }

    /**
     * Same layout as the size dialog, with only the literal 10 filled into the message.
     */
    private final void showFilesNumLimitDialog(boolean it) {
        String title = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_attachments_num_limit_title)
            : null;
        String message = getContext() == null ? null : getContext().getString(
            R.string.shake_sdk_dialog_attachments_num_limit_message,
            String.valueOf(10));
        String button = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_attachments_limit_button)
            : null;
        ShakeDialog dialog = new ShakeDialog(title, message, button, null, null, null, false, 120, null);
        dialog.build(getContext()).show();
    }

    /**
     * Title, message and button all come from string resources; each is null when the fragment has
     * no context.
     */
    private final void showDrawingInfoDialog(boolean it) {
        String title = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_drawing_info_title)
            : null;
        String message = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_drawing_info_message)
            : null;
        String button = getContext() != null
            ? getContext().getString(R.string.shake_sdk_dialog_drawing_info_button)
            : null;
        ShakeDialog dialog = new ShakeDialog(title, message, button, null, null, null, false, 120, null);
        dialog.build(getContext()).show();
    }

    /**
     * The whole component list is replaced on every emission, so the view model's ShakeUi is the
     * only source of what the list shows.
     */
    private final void updateUi(ShakeUi shakeUi) {
        adapter.submitList(shakeUi.getComponents());
    }

    /**
     * A disabled button is both dimmed to 30% opacity and made unclickable, so it looks and acts
     * disabled at once.
     */
    private final void setSendButtonEnabled(boolean isEnabled) {
        View view = getView();
        View submitButton = view != null ? (MaterialButton) view.findViewById(R.id.shake_sdk_submit_button) : null;

        if (submitButton != null) {
            boolean enabled;
            if (isEnabled) {
                submitButton.setAlpha(1.0F);
                enabled = true;
            } else {
                submitButton.setAlpha(0.3F);
                enabled = false;
            }
            submitButton.setEnabled(enabled);
        }
    }

    private final void openFilePicker() {
        attachmentPicker.launch("*/*");
    }

    /**
     * The screenshot is taken by the host through its callbacks; with none attached the request is
     * dropped.
     */
    private final void grabScreenshot() {
        ShakeScreenCallbacks activityCallbacks = getScreenCallbacks();
        if (activityCallbacks != null) {
            activityCallbacks.onGrabScreenshot();
        }
    }

    /**
     * Screen recording is also delegated to the host's callbacks.
     */
    private final void recordScreen() {
        ShakeScreenCallbacks activityCallbacks = getScreenCallbacks();
        if (activityCallbacks != null) {
            activityCallbacks.onRecordVideo();
        }
    }

    /**
     * Sets up the list with a vertical LinearLayoutManager and the shared adapter, then attaches
     * the toolbar scroll listener when setupToolbar has already made it.
     */
    private final void setupRecyclerView() {
        View view = getView();
        RecyclerView recyclerView = view != null ? (RecyclerView) view.findViewById(R.id.shake_sdk_recycler_ui) : null;

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (toolbarBinding != null && recyclerView != null) {
            ToolbarScrollListener binding = toolbarBinding;
            recyclerView.addOnScrollListener(binding);
        }
    }

    /**
     * Wires the back icon to navigateBack and the close menu item to close, sets the title text
     * and builds the scroll listener that setupRecyclerView adds to the list.
     */
    private final void setupToolbar() {
        Context context = getContext();
        Drawable navigationButtonDrawable = context != null
            ? ContextCompat.getDrawable(context, R.drawable.shake_sdk_ic_back)
            : null;

        View view = getView();
        FrameLayout toolbarRoot = view != null ? (FrameLayout) view.findViewById(R.id.shake_sdk_toolbar_root) : null;
        MaterialToolbar toolbar = toolbarRoot != null ? (MaterialToolbar) toolbarRoot.findViewById(R.id.shake_sdk_toolbar) : null;

        if (toolbar != null) {
            toolbar.setNavigationIcon(navigationButtonDrawable);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> navigateBack());
        }

        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                MenuItem closeMenuItem = menu.findItem(R.id.shake_sdk_action_close);
                if (closeMenuItem != null) {
                    closeMenuItem.setOnMenuItemClickListener(menuItem -> {
                        close();
                        return true;
                    });
                }
            }
        }

        TextView toolbarTitle = toolbarRoot != null ? (TextView) toolbarRoot.findViewById(R.id.shake_sdk_toolbar_title) : null;
        if (toolbarTitle != null) {
            String title = getContext() != null
                ? getContext().getString(R.string.shake_sdk_new_ticket_title)
                : null;
            toolbarTitle.setText(title);
        }

        // Built even when the title view was not found; the listener then receives null for it.
        toolbarBinding = new ToolbarScrollListener(toolbarTitle, 0, 2, null);
    }

    /**
     * The submit click only forwards to the view model, which validates and sends the report; the
     * separate background button only gets the primary color.
     */
    private final void setupSubmitButton() {
        View view = getView();
        AppCompatButton submitButton = view != null
            ? (AppCompatButton) view.findViewById(R.id.shake_sdk_submit_button)
            : null;

        if (submitButton != null) {
            submitButton.setOnClickListener(v -> {
                AttachmentsViewModel currentViewModel = viewModel;
                if (currentViewModel != null) {
                    currentViewModel.onSubmitClicked();
                }
            });
        }

        View view2 = getView();
        AppCompatButton backgroundSubmitButton = view2 != null
            ? (AppCompatButton) view2.findViewById(R.id.shake_sdk_background_submit_button)
            : null;

        Context context = getContext();
        // With no context the color is 0, which as an ARGB int is fully transparent.
        int primaryColor = context != null
            ? ContextCompat.getColor(context, R.color.shake_sdk_primary_color)
            : 0;

        if (backgroundSubmitButton != null) {
            backgroundSubmitButton.setBackgroundColor(primaryColor);
        }
    }

    /**
     * Wraps the file path in a content Uri from FileUtils and asks any app that handles the MIME
     * type to show it.
     */
    private final void openFile(String path, String mimeType) {
        try {
            Context context = getContext();
            if (context != null) {
                Uri fileUri = FileUtils.getUriForFile(context, new File(path));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, mimeType);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                // content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error("Failed to open file", e);
        }
    }

    // Relays of the lambda-group glue: RelayObserver types 11 to 15 and MenuItemClickHandler's
    // close item
    static void relayInvokeD(Function1 function, Object value) {
        // Calls the given function with the value and discards its result; the four relays below
        // do the same.
        function.invoke(value);
    }

    static void relayInvokeG(Function1 function, Object value) {
        function.invoke(value);
    }

    static void relayInvokeK(Function1 function, Object value) {
        function.invoke(value);
    }

    static void relayInvokeN(Function1 function, Object value) {
        function.invoke(value);
    }

    static void relayInvokeC(Function1 function, Object value) {
        function.invoke(value);
    }

    /**
     * Closes the screen and returns true so the menu treats the click as handled.
     */
    static boolean onCloseMenuItem(NewTicketFragment fragment, MenuItem menuItem) {
        fragment.close();
        return true;
    }

    /**
     * Holder for the static Companion instance above; it declares no members and its private
     * constructor keeps that field the only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
