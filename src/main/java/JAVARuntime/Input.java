/*
 * Gives scripts static access to the engine input system for keys, touches, axes and the maximum
 * slide, converting each engine result to its script type.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Core;

public class Input {

    public static Key getKey(String key){
        return Core.engine.input.getKey(key).toJAVARuntime();
    }




    /**
     * Differs from getKey only by passing true as the engine's second argument, then converts the
     * key it returns.
     */
    public static Key registerKey(String key){
        return Core.engine.input.getKey(key,true).toJAVARuntime();
    }

    /**
     * Registers the engine key held inside an existing script Key, rather than looking one up by
     * name.
     */
    public static void registerKey(Key key){
        Core.engine.input.registerKey(key.key);
    }



    public static Touch getTouch(int index){
        return Core.engine.input.getTouch(index).toJAVARuntime();
    }




    public static Axis getAxis(String key){
        return Core.engine.input.getAxis(key).toJAVARuntime();
    }

    public static Vector2 getMaxSlide(){
        return Core.engine.input.getMaxSlide().toJAVARuntime();
    }
}
