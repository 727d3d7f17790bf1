/*
 * Loads an image into an ImageView from a project file: the path is the loaded project location, a
 * slash, then the PFile's file path, so location "/p" and file path "img/a.png" give
 * "/p/img/a.png".
 */
package JAVARuntime;

import android.widget.ImageView;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.ImageUtils;

public class LayoutUtils {

    public static void setImage(ImageView imageView, PFile path){
        ImageUtils.setFromFile(imageView,Core.projectController.getLoadedProjectLocation(Core.eventListeners.core2editor.getActivity()) + "/" + path.getFilePath(),Core.eventListeners.core2editor.getActivity());
    }
}
