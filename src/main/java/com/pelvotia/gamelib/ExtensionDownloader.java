/*
 * Looks for the main expansion file in the obb folder. When the file is there at exactly the
 * expected length and opens as a zip, it hands the file to the game activity, sets the flags that
 * let the game start, and closes at once. Otherwise it asks the download service for the file. A
 * refusal shows a dialog that can only be closed, and closing it marks the game as force-closed.
 * When a download does start, this activity stays open and does nothing further itself.
 */
package com.pelvotia.gamelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.expansion.downloader.DownloaderService;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.IOException;

/**
 * Opens the game's main expansion file, or asks the store's download service for it.
 */
public class ExtensionDownloader extends Activity
{
    private static final String TAG = "ExtensionDownloader";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final GameActivity game = GameActivity.getInstance();
        // Example: version 1 and package com.pelvotia.gamelib give
        // main.1.com.pelvotia.gamelib.obb.
        String fileName = "main." + game.getExtFileVersion() + "." + getPackageName() + ".obb";
        File file = new File(getObbDir(), fileName);

        // The length must match exactly, and one byte off sends the file down the download path. A
        // zero expected size with an empty file passes this check but fails to open as a zip.
        if (file.isFile() && file.length() == game.getExtFileSize())
        {
            try
            {
                game.setMainExpansionFile(new ZipResourceFile(file.getPath()));
                game.setIsExtensionDownloaded(true);
                game.setIsNeedStartGame(true);
                finish();
                // Returning here keeps the download request below from also running.
                return;
            }
            catch (IOException e)
            {
                // A file that will not open falls through to the download, just like a missing
                // one.
                Log.w(TAG, "Cannot open " + file, e);
            }
        }

        if (!DownloaderService.startDownload(this, fileName))
        {
            new AlertDialog.Builder(this).setMessage(R.string.download_failed).setCancelable(false)
                    .setPositiveButton(R.string.close, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            game.setIsForceClosed(true);
                            finish();
                        }
                    }).show();
        }
    }
}
