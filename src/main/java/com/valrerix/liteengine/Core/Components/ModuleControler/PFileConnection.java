/*
 * Package-private holder for a single Uri, which stays null until setUri is called.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler;

import android.net.Uri;

class PFileConnection {

    private Uri uri;

    public PFileConnection(){}

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
