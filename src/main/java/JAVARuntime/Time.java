/*
 * Exposes frame timing to scripts; both methods return the engine's static deltaTime value.
 */
package JAVARuntime;

public class Time {

    public static float deltaTime() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime;
    }

    public static float frameTime() {
        return com.valrerix.liteengine.Engines.Engine.VOS.Time.deltaTime;
    }

}
