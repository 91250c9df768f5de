/*
 * Exercises the markup screen for an image attachment. The screen opens the attachment's original
 * image with its saved drawings and blurs, and lets the user clear, pick a colour, draw, blur,
 * submit or close. Submit stores the marks on the attachment and writes the marked image to its
 * editing file. Before each test a 100 by 200 white PNG with a black middle stripe is saved as
 * both original and editing copy, given one blue line and one blur, and added to the shared
 * AttachmentsViewModel under id "a1". Native graphics mode makes drawing real, so tests render
 * into bitmaps and compare colours at fractional positions.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.view.BlurImageView;
import com.syvinor.shake.internal.view.CanvasElement;
import com.syvinor.shake.internal.view.InkView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketMarkFragmentTest {

    /** The host of the screen; it counts the back requests. */
    public static class Host extends FragmentActivity implements ShakeScreenCallbacks {
        /**
         * Submit and close each raise this count once.
         */
        int backs;
        public void showHome() {}
        public void showHistoryDetail(int titleRes, ArrayList rows) {}
        public void showNewTicket() {}
        public void showActivityHistory() {}
        public void showNewChat() {}
        public void showChat(String ticketId) {}
        public void showTicketMark(Attachment attachment) {}
        public void showInspect() {}
        public void onGrabScreenshot() {}
        public void onRecordVideo() {}
        public void onBackRequested() { backs++; }
        public void closeShake() {}
        public void closeWithDismiss() {}
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The palette colours. The tests expect a tap at a fraction x of the palette's width to pick
     * the colour at that fraction of the array.
     */
    private final int[] palette = app.getResources().getIntArray(R.array.shake_sdk_palette);
    private Attachment attachment;
    private AttachmentsViewModel attachments;
    private Host host;
    private View screen;

    @Before
    public void openScreen() throws Exception {
        ShakeInstance.start(app, "key", "http://127.0.0.1:1/");
        Bitmap white = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Canvas stripe = new Canvas(white);
        // The clip limits drawColor to columns 48 to 51, a 4-pixel black stripe at the middle of
        // the 100-pixel width.
        stripe.clipRect(48, 0, 52, 200);
        stripe.drawColor(Color.BLACK);
        File original = new File(app.getCacheDir(), "original.png");
        try (FileOutputStream out = new FileOutputStream(original)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File editing = new File(app.getCacheDir(), "editing.png");
        // The editing copy starts with the same bytes as the original, so the close test can prove
        // it is untouched.
        Files.copy(original.toPath(), editing.toPath());
        attachment = new Attachment("a1", original.getPath(), editing.getPath(), "image/png");
        // The first test finds blue at (0.3, 0.1), on this saved line.
        attachment.setDrawings(new ArrayList<>(Arrays.asList(new CanvasElement(Color.BLUE, 0.1F, 0.1F, 0.9F, 0.1F))));
        attachment.setBlurs(new ArrayList<>(Arrays.asList(new CanvasElement(0, 0, 0.5F, 1, 1))));
        // This is the same store the locator's owner returns, so the fragment finds this view
        // model and the attachment in it.
        attachments = new ViewModelProvider(ServiceLocator.getViewModelStore(),
                ViewModelFactories.INSTANCE.attachmentsViewModelFactory(new ShakeReport())).get(AttachmentsViewModel.class);
        attachments.getAttachments().add(attachment);
        host = Robolectric.buildActivity(Host.class).setup().get();
        screen = open();
    }

    private View open() {
        TicketMarkFragment fragment = new TicketMarkFragment();
        Bundle arguments = new Bundle();
        arguments.putString("attachmentId", "a1");
        fragment.setArguments(arguments);
        // replace swaps out an earlier markup fragment when the screen is reopened, rather than
        // stacking a second one.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // A second of looper time lets layout and posted work finish before the view is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return fragment.requireView();
    }

    private void drag(int id, float x0, float y0, float x1, float y1) {
        View view = screen.findViewById(id);
        // Positions are fractions of the view's size. A down, one move and an up make a drag, and
        // the same start and end point makes a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * view.getWidth(), y0 * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1 * view.getWidth(), y1 * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1 * view.getWidth(), y1 * view.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int pixel(Bitmap bitmap, float x, float y) {
        // Maps a 0 to 1 fraction to a pixel index, with width minus one keeping 1.0 inside the
        // bitmap. For example, 0.5 on a 100-pixel width gives 49.
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha. Each
            // may differ by under 40, which allows for scaling and antialiasing, and the message
            // shows the actual colour in hex.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 40);
        }
    }

    @Test
    public void opensTheOriginalImageWithItsSavedMarks() {
        View container = screen.findViewById(R.id.shake_sdk_screenshot_container);
        // The container keeps the image's 1:2 shape, within 2 pixels.
        assertEquals(container.getWidth() * 2, container.getHeight(), 2);
        Bitmap shown = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(shown));
        // Blue lies on the saved line, white lies away from it, and black lies on the stripe above
        // the blur.
        assertNear(Color.BLUE, pixel(shown, 0.3F, 0.1F));
        assertNear(Color.WHITE, pixel(shown, 0.3F, 0.3F));
        assertNear(Color.BLACK, pixel(shown, 0.5F, 0.3F));
        // The saved blur covers the lower half: the stripe is smeared there
        assertTrue(Color.red(pixel(shown, 0.5F, 0.8F)) > 100);
    }

    @Test
    public void submitStoresTheMarksAndWritesTheMarkedImage() throws Exception {
        // Clear removes the saved line and blur first, so the marks submitted are the new ones.
        click(R.id.shake_sdk_tools_clear);
        click(R.id.shake_sdk_tools_palette);
        View paletteView = screen.findViewById(R.id.shake_sdk_palette_view);
        assertEquals(View.VISIBLE, paletteView.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shake_sdk_buttons_bar).getVisibility());
        // A tap at 0.45 on the palette picks a colour, hides the palette and shows the buttons bar
        // again.
        drag(R.id.shake_sdk_palette_view, 0.45F, 0.5F, 0.45F, 0.5F);
        assertEquals(View.GONE, paletteView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shake_sdk_buttons_bar).getVisibility());
        // For a palette of 10 colours this is index 4.
        int color = palette[palette.length * 45 / 100];
        drag(R.id.shake_sdk_ink_view, 0.2F, 0.2F, 0.8F, 0.2F);
        click(R.id.shake_sdk_tools_blur);
        // The blur drag's fractions are stored as the blur's points.
        drag(R.id.shake_sdk_screenshot_container, 0, 0.6F, 1, 0.9F);
        click(R.id.shake_sdk_submit_button);

        assertEquals(1, host.backs);
        assertEquals(1, attachment.getDrawings().size());
        assertEquals(color, ((CanvasElement) attachment.getDrawings().get(0)).color);
        assertArrayEquals(new float[]{0, 0.6F, 1, 0.9F}, ((CanvasElement) attachment.getBlurs().get(0)).points, 0.01F);
        Bitmap marked = BitmapFactory.decodeFile(attachment.getEditingFile());
        // The written image has the blur view's width, so it is saved at the on-screen size rather
        // than the 100-pixel source width.
        assertEquals(screen.findViewById(R.id.shake_sdk_blur_view).getWidth(), marked.getWidth());
        assertNear(color, pixel(marked, 0.3F, 0.2F));
        assertNear(Color.WHITE, pixel(marked, 0.3F, 0.4F));
        assertNear(Color.BLACK, pixel(marked, 0.5F, 0.4F));
        assertTrue(Color.red(pixel(marked, 0.5F, 0.8F)) > 100);
        // Submit publishes a UI state, while close leaves it null.
        assertNotNull(attachments.getUi().getValue());
    }

    @Test
    public void pickedColourIsKeptClearEmptiesAndCloseLeavesTheAttachment() throws Exception {
        // The image bytes and the list instance are kept to prove that close changes neither.
        byte[] image = Files.readAllBytes(new File(attachment.getEditingFile()).toPath());
        ArrayList drawings = attachment.getDrawings();
        InkView ink = screen.findViewById(R.id.shake_sdk_ink_view);
        click(R.id.shake_sdk_tools_blur);
        click(R.id.shake_sdk_tools_palette);
        drag(R.id.shake_sdk_palette_view, 0.8F, 0.5F, 0.8F, 0.5F);
        // Picking at 0.8 stores index 6 in the selected_color preference.
        assertEquals(6, SharedPrefs.getInt(app, "selected_color", -1));
        // Picking a colour went back to drawing
        drag(R.id.shake_sdk_ink_view, 0.2F, 0.2F, 0.8F, 0.2F);
        // The saved blue line plus the new one make two drawings, the new one in the picked
        // colour.
        assertEquals(2, ink.getDrawings().size());
        assertEquals(palette[6], ink.getDrawings().get(1).color);
        // Clear empties the screen's ink and blur views, but the attachment's own lists stay as
        // they were, as the checks after close show.
        click(R.id.shake_sdk_tools_clear);
        assertEquals(0, ink.getDrawings().size());
        assertEquals(0, ((BlurImageView) screen.findViewById(R.id.shake_sdk_blur_view)).getBlurs().size());
        click(R.id.shake_sdk_close_button);

        assertEquals(1, host.backs);
        assertSame(drawings, attachment.getDrawings());
        assertEquals(1, drawings.size());
        assertEquals(1, attachment.getBlurs().size());
        assertArrayEquals(image, Files.readAllBytes(new File(attachment.getEditingFile()).toPath()));
        assertNull(attachments.getUi().getValue());
        // Reopening the screen restores the picked colour from the preference.
        screen = open();
        assertEquals(palette[6], ((InkView) screen.findViewById(R.id.shake_sdk_ink_view)).getColor());
    }
}
