/*
 * Sends script text to the engine console as log entries marked either "Message" or "Error", or
 * forwards a log entry that has already been built.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;

public class Console {
    public static void log(String text) {
        Core.console.log(new com.valrerix.liteengine.Core.Components.Console.Log("Message", null, text, ""));
    }

    public static void logError(String text) {
        Core.console.log(new com.valrerix.liteengine.Core.Components.Console.Log("Error", null, text, ""));
    }

    /**
     * Passes along the engine log held by the wrapper, without adding a level or changing its
     * text.
     */
    public static void log(Log log) {
        Core.console.log(log.log);
    }

}
