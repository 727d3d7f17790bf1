/*
 * Gives scripts the app's internal storage directory, looked up through the renderer's context.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;

public class Directories {
    public static String internal() {
        return com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.Directories.internal(Core.eventListeners.core2Renderer.getContext());
    }

}
