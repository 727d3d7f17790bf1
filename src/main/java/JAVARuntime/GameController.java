/*
 * Lets scripts end the game by forwarding quit to the core's game controller.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;

public class GameController {
    public static void quit(){
        Core.gameController.quit();
    }
}
