/*
 * Lets the user mark up one screenshot attachment by drawing ink strokes or blur regions over it,
 * then saves the result. When the view is created, it wires up the toolbar, palette and canvas
 * views and finds the attachment whose id came in the arguments in the shared attachments view
 * model. It then hands that attachment to a fragment-scoped view model, whose live data drives
 * image loading and the saved palette color. The buttons bar and the palette take turns on screen:
 * the palette button fades the bar out and then shows the palette, and hiding the palette fades
 * the bar back in. Submitting collects drawings and blurs, renders the marked area to a bitmap,
 * stores both through the view model and asks the attachments view model to refresh.
 */
package com.syvinor.shake.internal;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.shake.theme.ShakeThemeLoader;
import com.syvinor.shake.internal.view.BlurImageView;
import com.syvinor.shake.internal.view.CanvasElement;
import com.syvinor.shake.internal.view.InkView;
import com.syvinor.shake.internal.view.PaletteView;
import com.syvinor.shake.internal.view.ShakeLogoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TicketMarkFragment extends BaseFragment {

    /**
     * Shared with other screens through the service locator's store; it stays null when that store
     * is null, and then no attachment is selected and nothing is refreshed on submit.
     */
    private AttachmentsViewModel attachmentsViewModel;
    /**
     * Scoped to this fragment; its two live data streams feed loadAttachment and loadPaletteColor.
     */
    private TicketMarkViewModel ticketMarkViewModel;

    /**
     * Both are built in setupAnimations and each targets buttonsBar, so they depend on that field
     * being set first.
     */
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    /**
     * inkView holds freehand strokes and blurView holds blur regions over the same image; the blur
     * tool only turns drawing off on inkView.
     */
    private InkView inkView;
    private BlurImageView blurView;
    private PaletteView paletteView;

    private ImageView drawButton;
    private ImageView blurButton;
    private ImageView clearButton;
    private ImageView paletteButton;
    /**
     * Gone while the palette is shown and visible again once the palette hides.
     */
    private View buttonsBar;

    // View model store shared through the service locator
    private final androidx.lifecycle.ViewModelStore viewModelStore = ServiceLocator.getViewModelStore();

    public TicketMarkFragment() {
        super(R.layout.shake_sdk_ticket_mark_fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.INSTANCE.setup(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize views
        setupButtons();
        initViews();
        setupPalette();
        setupTools();
        updateLogoVisibility();
        // Must follow setupTools, because both animators take buttonsBar as their target when they
        // are created; run earlier, they would target null.
        setupAnimations();
        // Draw is the starting tool; highlightTool reads the ink color, so initViews must already
        // have run.
        highlightTool(drawButton);

        // Fetch attachment id
        String attachmentId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments attachmentId stays null, and Objects.equals then matches only an
            // attachment whose id is also null.
            attachmentId = bundle.getString("attachmentId");
        }

        // Find the selected attachment in the attachments view model
        androidx.lifecycle.ViewModelProvider viewModelFactory = null;
        // ViewModelProvider calls the factory only when the store has no AttachmentsViewModel yet,
        // so an existing model keeps its attachments and the blank ShakeReport only seeds a new
        // one.
        if (viewModelStore != null) {
            viewModelFactory = new androidx.lifecycle.ViewModelProvider(viewModelStore,
                    ViewModelFactories.INSTANCE.attachmentsViewModelFactory(new ShakeReport()));
        }
        attachmentsViewModel = viewModelFactory != null ? viewModelFactory.get(AttachmentsViewModel.class) : null;
        Attachment selected = null;
        List<Attachment> attachments = attachmentsViewModel != null ? attachmentsViewModel.getAttachments() : null;
        if (attachments != null) {
            // The first attachment with a matching id wins; with no match, selected stays null and
            // null is still passed to setAttachment.
            for (Attachment attachment : attachments) {
                if (Objects.equals(attachment.getId(), attachmentId)) {
                    selected = attachment;
                    break;
                }
            }
        }

        // Load attachment
        viewModelFactory = new androidx.lifecycle.ViewModelProvider(this,
                ViewModelFactories.INSTANCE.ticketMarkViewModelFactory());
        ticketMarkViewModel = viewModelFactory.get(TicketMarkViewModel.class);
        androidx.lifecycle.LiveData<Attachment> attachmentLiveData = ticketMarkViewModel.getAttachmentLiveData();
        if (attachmentLiveData != null) {
            // Observed with the view's lifecycle owner, so delivery stops in onDestroyView and a
            // new view registers again.
            attachmentLiveData.observe(getViewLifecycleOwner(), this::loadAttachment);
        }
        if (ticketMarkViewModel != null) {
            androidx.lifecycle.LiveData<Integer> paletteColorLiveData = ticketMarkViewModel.getColorLiveData();
            if (paletteColorLiveData != null) {
                paletteColorLiveData.observe(getViewLifecycleOwner(), this::loadPaletteColor);
            }
        }

        // Update view model
        if (ticketMarkViewModel != null) {
            // Runs after both observers are registered, so the value set here can reach
            // loadAttachment.
            ticketMarkViewModel.setAttachment(selected);
        }
    }

    @Override
    public void onDestroyView() {
        if (paletteView != null) {
            // Drops the anonymous listener, which refers to this fragment's views, once those
            // views are gone.
            paletteView.setPaletteListener(null);
        }
        super.onDestroyView();
    }

    private void setupButtons() {
        // Save marks and close
        View root = getView();
        ImageButton submitButton = root != null
                ? (ImageButton) root.findViewById(R.id.shake_sdk_submit_button) : null;
        if (submitButton != null) {
            // Saving runs before navigating back, so submitTicket can still read the views and
            // render the screenshot.
            ViewClickBinder.setClickListener(submitButton, v -> {
                submitTicket();
                navigateBack();
                return kotlin.Unit.INSTANCE;
            });
        }

        // Close fragment
        View closeRoot = getView();
        ImageButton closeButton = closeRoot != null
                ? (ImageButton) closeRoot.findViewById(R.id.shake_sdk_close_button) : null;
        if (closeButton != null) {
            // Leaves without calling submitTicket, so marks made here are not saved.
            ViewClickBinder.setClickListener(closeButton, v -> {
                navigateBack();
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    private void setupPalette() {
        int[] paletteColors = null;
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // Palette colors come from a resource array; without a context, null is passed to
                // setPaletteColors.
                paletteColors = resources.getIntArray(R.array.shake_sdk_palette);
            }
        }

        View root = getView();
        paletteView = root != null ? (PaletteView) root.findViewById(R.id.shake_sdk_palette_view) : null;

        if (paletteView != null) {
            paletteView.setPaletteListener(new PaletteView.PaletteListener() {
                @Override
                public void onColorSelected(int index, int color) {
                    // Picking a color sets the ink color and then clicks the draw button, which
                    // switches to drawing and re-tints the draw icon with the new color; the index
                    // is saved so loadPaletteColor can restore the selection.
                    if (inkView != null) {
                        inkView.setColor(color);
                    }
                    if (drawButton != null) {
                        drawButton.callOnClick();
                    }
                    if (ticketMarkViewModel != null) {
                        ticketMarkViewModel.saveSelectedColor(index);
                    }
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    // Only hiding is handled here; the palette is shown from the fade-out's end
                    // callback.
                    if (!visible) {
                        if (buttonsBar != null) {
                            buttonsBar.setVisibility(View.VISIBLE);
                        }
                        startFadeIn();
                    }
                }
            });
        }

        if (paletteView != null) {
            paletteView.setPaletteColors(paletteColors);
        }
    }

    private void setupTools() {
        View barRoot = getView();
        // Has to be assigned before setupAnimations runs, since both fades target it.
        buttonsBar = barRoot != null ? barRoot.findViewById(R.id.shake_sdk_buttons_bar) : null;

        // Draw
        View drawRoot = getView();
        drawButton = drawRoot != null ? (ImageView) drawRoot.findViewById(R.id.shake_sdk_tools_draw) : null;
        if (drawButton != null) {
            ViewClickBinder.setClickListener(drawButton, v -> {
                Logger.debug("'Draw' pressed");
                if (inkView != null) {
                    inkView.setDrawingEnabled(true);
                }
                highlightTool(drawButton);
                return kotlin.Unit.INSTANCE;
            });
        }

        // Blur
        View blurRoot = getView();
        blurButton = blurRoot != null ? (ImageView) blurRoot.findViewById(R.id.shake_sdk_tools_blur) : null;
        if (blurButton != null) {
            ViewClickBinder.setClickListener(blurButton, v -> {
                Logger.debug("'Blur' pressed");
                if (inkView != null) {
                    inkView.setDrawingEnabled(false);
                }
                highlightTool(blurButton);
                return kotlin.Unit.INSTANCE;
            });
        }

        // Clear
        View clearRoot = getView();
        clearButton = clearRoot != null ? (ImageView) clearRoot.findViewById(R.id.shake_sdk_tools_clear) : null;
        if (clearButton != null) {
            ViewClickBinder.setClickListener(clearButton, v -> {
                Logger.debug("'Clear' pressed");
                if (inkView != null) {
                    // Clear empties both layers, whichever tool is active.
                    inkView.clear();
                }
                if (blurView != null) {
                    blurView.clear();
                }
                return kotlin.Unit.INSTANCE;
            });
        }

        // Palette
        View paletteRoot = getView();
        paletteButton = paletteRoot != null
                ? (ImageView) paletteRoot.findViewById(R.id.shake_sdk_tools_palette) : null;
        if (paletteButton != null) {
            ViewClickBinder.setClickListener(paletteButton, v -> {
                Logger.debug("'Palette' pressed");
                if (paletteButton != null) {
                    // Stays disabled until the fade-out ends and onAnimationEnd re-enables it
                    // after showing the palette.
                    paletteButton.setEnabled(false);
                }
                startFadeOut();
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the rule that the logo is hidden in landscape and shown otherwise.
        updateLogoVisibility();
    }

    private void updateLogoVisibility() {
        View root = getView();
        ShakeLogoView logo = root != null ? (ShakeLogoView) root.findViewById(R.id.shake_sdk_logoview) : null;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Without a logo view there is nothing to change in either orientation.
            if (logo == null) {
                return;
            }
            logo.setVisibility(View.GONE);
        } else {
            if (logo == null) {
                return;
            }
            logo.setVisibility(View.VISIBLE);
        }
    }

    private void highlightTool(ImageView tool) {
        // Only draw and blur are highlightable tools; clear and palette are never tinted, and
        // missing buttons are dropped from the list.
        List<ImageView> tools = kotlin.collections.CollectionsKt.filterNotNull(kotlin.collections.CollectionsKt.listOf(new ImageView[]{drawButton, blurButton}));
        for (ImageView it : tools) {
            if (it == tool) {
                // The active tool takes the current ink color (0 without inkView); each other tool
                // gets the theme's secondary text color passed through ColorUtils.alpha, applied
                // with SRC_IN.
                it.setColorFilter(inkView != null ? inkView.getColor() : 0);
            } else {
                ShakeThemeLoader themeLoader = getThemeLoader();
                it.setColorFilter(ColorUtils.INSTANCE.alpha(
                        themeLoader != null ? themeLoader.getSecondaryTextColor() : 0),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void initViews() {
        View blurRoot = getView();
        blurView = blurRoot != null ? (BlurImageView) blurRoot.findViewById(R.id.shake_sdk_blur_view) : null;
        if (blurView != null) {
            ShakeThemeLoader themeLoader = getThemeLoader();
            blurView.setBorderRadius(themeLoader != null ? themeLoader.getBorderRadius() : 0);
        }
        View inkRoot = getView();
        inkView = inkRoot != null ? (InkView) inkRoot.findViewById(R.id.shake_sdk_ink_view) : null;
        if (inkView != null) {
            // Bounds ink stroke width between 1.5 and 6.0.
            inkView.setMinStrokeWidth(1.5F);
        }
        if (inkView != null) {
            inkView.setMaxStrokeWidth(6.0F);
        }
        if (inkView != null) {
            ShakeThemeLoader themeLoader = getThemeLoader();
            // Both layers get the theme's border radius so their corners match; the radius is 0
            // without a theme loader.
            inkView.setBorderRadius(themeLoader != null ? themeLoader.getBorderRadius() : 0);
        }
        if (inkView != null) {
            // Any touch on the ink layer while the palette is visible hides it; returning false
            // lets InkView still handle the event, so the same gesture keeps drawing.
            inkView.setOnTouchListener((view, event) -> {
                if (paletteView != null &&
                        paletteView.getVisibility() == View.VISIBLE && paletteView != null) {
                    paletteView.hidePalette();
                }
                return false;
            });
        }
    }

    private void setupAnimations() {
        fadeInAnimator = createFadeInAnimator();
        fadeOutAnimator = createFadeOutAnimator();
    }

    private Animator createFadeInAnimator() {
        Animator animator = AnimatorInflater.loadAnimator(
                getContext(), R.animator.shake_sdk_fade_in);
        // Both fades last 100 ms, replacing whatever duration the inflated animator had.
        animator.setDuration(100);
        animator.setTarget(buttonsBar);
        return animator;
    }

    private Animator createFadeOutAnimator() {
        Animator animator = AnimatorInflater.loadAnimator(
                getContext(), R.animator.shake_sdk_fade_out);
        animator.setDuration(100);
        // The bar is made visible at the start so the fade can be seen. At the end it is removed
        // from layout, the palette takes its place, and the palette button works again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (buttonsBar != null) {
                    buttonsBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (buttonsBar != null) {
                    buttonsBar.setVisibility(View.GONE);
                }
                if (paletteView != null) {
                    paletteView.showPalette();
                }
                if (paletteButton != null) {
                    paletteButton.setEnabled(true);
                }
            }
        });
        animator.setTarget(buttonsBar);
        return animator;
    }

    private void startFadeIn() {
        // A fade that is already running is not restarted, so repeated triggers are ignored until
        // it finishes.
        if (fadeInAnimator != null && !fadeInAnimator.isRunning()) {
            if (fadeInAnimator != null) {
                fadeInAnimator.start();
            }
        }
    }

    private void startFadeOut() {
        if (fadeOutAnimator != null && !fadeOutAnimator.isRunning()) {
            if (fadeOutAnimator != null) {
                fadeOutAnimator.start();
            }
        }
    }

    private void submitTicket() {
        ArrayList<CanvasElement> drawings = null;
        // Missing views or null results become empty lists, so the view model always gets two
        // non-null lists.
        if (inkView != null) {
            drawings = inkView.getDrawings();
        }
        if (drawings == null) {
            drawings = new ArrayList<>();
        }

        ArrayList<CanvasElement> blurs = null;
        if (blurView != null) {
            blurs = blurView.getBlurs();
        }
        if (blurs == null) {
            blurs = new ArrayList<>();
        }

        // Rendered before navigateBack removes the view, while the container still has its
        // laid-out size.
        Bitmap screenshot = captureScreenshot();

        if (ticketMarkViewModel != null) {
            ticketMarkViewModel.setDrawingsAndBlurs(drawings, blurs);
        }
        if (ticketMarkViewModel != null) {
            ticketMarkViewModel.saveEditedImage(screenshot);
        }

        if (attachmentsViewModel != null) {
            // Lets the attachments list pick up the edited image and marks.
            attachmentsViewModel.refreshAttachments();
        }
    }

    private Bitmap captureScreenshot() {
        ViewGroup view = null;
        View fragmentView = getView();
        if (fragmentView != null) {
            view = fragmentView.findViewById(R.id.shake_sdk_screenshot_container);
        }

        // Both dimensions fall back to 0 when the container is not found.
        int viewWidth = view != null ? view.getWidth() : 0;
        int viewHeight = view != null ? view.getHeight() : 0;

        // Draw view to canvas to create a bitmap
        Bitmap viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        if (view != null) {
            view.draw(new Canvas(viewBitmap));
        }

        // Crop to the blur view's bounds
        Rect rect = ViewUtils.getRelativeRect(blurView, view);
        int x = rect.left;
        int y = rect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        Bitmap croppedBitmap = Bitmap.createBitmap(viewBitmap, x, y, width, height);
        viewBitmap.recycle();

        return croppedBitmap;
    }

    private void loadAttachment(Attachment attachment) {
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // The view's lifecycle scope, on the main thread's immediate dispatcher
        androidx.lifecycle.LifecycleCoroutineScope lifecycleScope =
                androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner);
        // Each new attachment value launches one coroutine, which is cancelled if the view's
        // lifecycle is destroyed first.
        kotlinx.coroutines.BuildersKt.launch(lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadAttachmentTask(attachment, this, null));
    }

    /**
     * Coroutine body for loadAttachment: it decodes the attachment's original file, then fills
     * blurView with the image and saved blurs and inkView with saved drawings. create copies the
     * captured attachment and fragment into a fresh instance bound to the given continuation, and
     * invoke builds one and runs it. The body never suspends, so it finishes in a single
     * invokeSuspend call.
     */
    static class LoadAttachmentTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
        private final Attachment attachment;
        private final TicketMarkFragment fragment;

        LoadAttachmentTask(Attachment attachment, TicketMarkFragment fragment, kotlin.coroutines.Continuation continuation) {
            super(2, continuation);
            this.attachment = attachment;
            this.fragment = fragment;
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            return ((LoadAttachmentTask) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(
                    kotlin.Unit.INSTANCE);
        }

        @Override
        public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
            return new LoadAttachmentTask(attachment, fragment, continuation);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            // Rethrows if the coroutine was resumed with a failure result instead of starting
            // normally.
            kotlin.ResultKt.throwOnFailure(obj);
            Bitmap image =
                    BitmapDecoder.decode(attachment != null ? attachment.getOriginalFile() : null);
            // The fragment's fields are read when the body runs, so it updates whichever views
            // exist at that moment and skips missing ones.
            BlurImageView blurView = fragment.blurView;
            if (blurView != null) {
                blurView.setImage(image,
                        attachment != null ? attachment.getBlurs() : null);
            }
            InkView inkView = fragment.inkView;
            if (inkView != null) {
                inkView.setDrawings(attachment != null ?
                        attachment.getDrawings() : null);
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    private void loadPaletteColor(Integer index) {
        if (paletteView != null) {
            // A null index selects the first palette entry, index 0.
            paletteView.setSelectedIndex(index != null ? index : 0);
        }
    }

    // Relay of RelayObserver type 8
    static void invokeButtonsCallback(kotlin.jvm.functions.Function1 function, Object value) {
        function.invoke(value);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion companion = new Companion();
}
