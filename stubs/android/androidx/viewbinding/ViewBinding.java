package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding (not served by any registry), which the powerspinner AAR's
 * generated binding classes implement.
 */
public interface ViewBinding {
    View getRoot();
}
