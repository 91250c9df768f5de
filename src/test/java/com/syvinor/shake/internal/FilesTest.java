/*
 * Exercises the SDK's file handling under Robolectric: which report folders FilesProvider's
 * clearAll empties and which recordings it keeps, how VideoFileStore orders and deletes its files,
 * and that ScreenshotCapture writes a JPEG of the whole window with a registered private view
 * painted over. Each test first creates real, empty files through touch, so every later check runs
 * against the app's actual storage rather than mocks.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    /**
     * Application context from Robolectric; the providers and the content URI check are all built
     * from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parent folders are made first because paths such as "sub/a.png" name folders that do not
     * exist yet.
     */
    private static File touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so a duplicate name fails the
        // test instead of silently reusing an old file.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void clearAllEmptiesTheReportFoldersAndKeepsTheRecordings() throws IOException {
        FilesProvider files = new FilesProvider(context);
        File screenshot = touch(new File(files.createScreenshotPath()));
        File video = touch(new File(files.createVideoPath()));
        // A file one folder deep shows that clearAll empties recursively: afterwards the
        // attachments folder lists nothing, not even "sub".
        File nested = touch(new File(files.getAttachmentsDir(), "sub/a.png"));
        File drawing = touch(new File(files.getDrawingsDir(), "d.png"));
        // These two recordings must survive clearAll, unlike everything created above them.
        File inApp = touch(new File(files.getInAppRecordingDir(), "r.mp4"));
        File auto = touch(new File(files.getAutoRecordingDir(), "r.mp4"));

        // The screenshot folder is shared through the file provider under a "screenshots" path
        // segment followed by the file name.
        assertEquals("content://com.syvinor.shake.shake.fileprovider/screenshots/" + screenshot.getName(),
                FileUtils.getUriForFile(context, screenshot).toString());

        files.clearAll();

        for (File gone : new File[] {screenshot, video, nested, drawing}) {
            assertFalse(gone.exists());
        }
        // The folders must still exist but be empty: had clearAll deleted them, list() would
        // return null and the length check would throw.
        for (File dir : new File[] {screenshot.getParentFile(), video.getParentFile(),
                files.getAttachmentsDir(), files.getDrawingsDir()}) {
            assertEquals(0, dir.list().length);
        }
        assertTrue(inApp.exists());
        assertTrue(auto.exists());
    }

    @Test
    public void videoFilesSortByTheComparatorOrKeepFileSystemOrder() throws IOException {
        // Names are created in b, c, a order so a sort by name differs from creation order.
        File dir = context.getDir("video_store", 0);
        for (String name : new String[] {"b.mp4", "c.mp4", "a.mp4"}) {
            touch(new File(dir, name));
        }
        VideoFileStore store = new VideoFileStore(dir);

        // Sorting by name gives a, b, c, so index 0 is a and index 2 is c; the reversed comparator
        // puts c first.
        File[] byName = store.listFiles(Comparator.comparing(File::getName));
        assertEquals("a.mp4", byName[0].getName());
        assertEquals("c.mp4", byName[2].getName());
        File[] byNameReversed = store.listFiles(Comparator.comparing(File::getName).reversed());
        assertEquals("c.mp4", byNameReversed[0].getName());
        // With a null comparator the store returns the same array, in the same order, as
        // File.listFiles on the folder.
        assertArrayEquals(dir.listFiles(), store.listFiles(null));

        // deleteContents removes the files but keeps the folder, which is why list() still returns
        // a zero-length array.
        store.deleteContents();
        assertEquals(0, dir.list().length);
    }

    /**
     * Native graphics mode makes Robolectric render real pixels, which the color checks at the end
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takeScreenshotWritesAJpegOfTheWindow() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.RED);
        // A 60 by 60 white view in the top-left corner of a red root, so a covered area, the view
        // and the background all differ in color.
        View secret = new View(activity);
        secret.setBackgroundColor(Color.WHITE);
        root.addView(secret, new FrameLayout.LayoutParams(60, 60));
        activity.setContentView(root);
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out the decor at exactly 320 by 480 fixes the window size that the
        // width and height checks expect the JPEG to keep.
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 480);
        ScreenshotObfuscator obfuscator = new ScreenshotObfuscator();
        obfuscator.addPrivateView(secret);

        String path = new ScreenshotCapture(new FilesProvider(activity), obfuscator).takeScreenshot(activity);

        assertTrue(path.endsWith(".jpeg"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // Every JPEG file starts with the bytes FF D8, the start-of-image marker.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(320, shot.getWidth());
        assertEquals(480, shot.getHeight());
        Rect rect = new Rect();
        assertTrue(secret.getGlobalVisibleRect(rect));
        // At the private view's center, red and green both under 40 mean a dark fill rather than
        // the white view; the loose thresholds allow for lossy JPEG compression.
        int hidden = shot.getPixel(rect.centerX(), rect.centerY());
        assertTrue(Color.red(hidden) < 40 && Color.green(hidden) < 40);
        // Twenty pixels past the view's bottom-right corner the red background must remain,
        // showing that only the private view's area was covered.
        int shown = shot.getPixel(rect.right + 20, rect.bottom + 20);
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 60);
    }
}
