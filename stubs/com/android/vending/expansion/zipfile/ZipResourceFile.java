/*
 * Only opens the zip and offers no way to read entries, unlike the expansion zip library's
 * ZipResourceFile, which also gives an input stream for each entry.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Replacement for the expansion-file zip reader, over java.util.zip: it opens the zip and fails on a
 * file that is not one.
 */
public class ZipResourceFile
{
    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException
    {
        mZipFile = new ZipFile(zipFileName);
    }
}
