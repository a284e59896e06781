/*
 * The refusal is logged and returns false, which ExtensionDownloader answers with its failure
 * dialog.
 */
package com.android.vending.expansion.downloader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the store's expansion-file download service and its licence check, which are not
 * rebuilt here. The store serves expansion files to licensed copies only, and this licence check
 * always refuses, so no download ever starts.
 */
public class DownloaderService
{
    private static final String TAG = "DownloaderService";

    /**
     * Asks the store for the named expansion file; true when the download has started.
     */
    public static boolean startDownload(Context context, String fileName)
    {
        if (!isLicensed(context))
        {
            Log.w(TAG, "licence check refused, no download of " + fileName);
            return false;
        }
        return true;
    }

    private static boolean isLicensed(Context context)
    {
        return false;
    }
}
