/*
 * Drives the expansion-file path end to end. A launch that needs the file starts
 * ExtensionDownloader, which the test then builds by hand from that intent. The game is then
 * paused and resumed to see whether it starts. The file is a real one-entry zip, and its length
 * set against the expected size decides which branch the downloader takes.
 */
package com.pelvotia.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExpansionTest extends GameFixture
{
    /**
     * Robolectric has no obb folder: the downloader looks in the app's files folder instead.
     */
    public static class TestDownloader extends ExtensionDownloader
    {
        @Override
        public File getObbDir()
        {
            // The helper below writes into the same files folder, so the downloader finds that
            // file here.
            return getFilesDir();
        }
    }

    private ExtensionDownloader openDownloader(long sizeDifference) throws Exception
    {
        TestGame.usesExtensionFiles = true;
        File obbDir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(obbDir, "main.1.com.pelvotia.gamelib.obb");
        // Closed by try-with-resources before its length is read, so the length is that of the
        // finished zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
        {
            zip.putNextEntry(new ZipEntry("level1.dat"));
            zip.write(new byte[] { 1, 2, 3 });
        }
        // A difference of 0 makes the expected size equal the real one. A difference of 1 makes it
        // one byte larger, so the size check fails.
        TestGame.extFileSize = file.length() + sizeDifference;
        launch(TestGame.class);
        assertFalse(game.isGameStarted());
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The game does not start by itself here; it hands over to the downloader activity.
        assertEquals(ExtensionDownloader.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TestDownloader.class, intent).setup().get();
    }

    @Test
    public void fileInPlaceIsOpenedAndTheGameStartsOnResume() throws Exception
    {
        assertTrue(openDownloader(0).isFinishing());
        // The game is expected to start only on its next resume, after the downloader has set its
        // flags.
        controller.pause().resume();
        assertTrue(game.isGameStarted());
        assertNotNull(game.getMainExpansionFile());
    }

    @Test
    public void fileOfAnotherLengthIsAskedOfTheStoreWhichRefuses() throws Exception
    {
        ExtensionDownloader downloader = openDownloader(1);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.download_failed), shadowOf(refusal).getMessage());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's work completes before checking.
        idle();
        assertTrue(downloader.isFinishing());
        controller.pause().resume();
        // The force-closed flag makes the resumed game finish without starting.
        assertTrue(game.isFinishing());
        assertFalse(game.isGameStarted());
    }
}
