/*
 * Holds a source Uri together with the PFile it is to be imported as; ImportQueue creates these
 * pairs and reads both fields back when copying files.
 */
package com.valrerix.liteengine.IntentFilters.Importer;

import android.net.Uri;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public class ImportPair {
    private Uri uri;
    private PFile pFile;

    public ImportPair(Uri uri, PFile pFile) {
        this.uri = uri;
        this.pFile = pFile;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public PFile getpFile() {
        return pFile;
    }

    public void setpFile(PFile pFile) {
        this.pFile = pFile;
    }
}
