/*
 * Exposes an engine animation player as a script component whose animations can be fetched by name
 * or by number, each returned as a script-side Animation wrapper.
 */
package JAVARuntime;

public class AnimationPlayer extends Component {
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer component;

    public AnimationPlayer(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer component) {
        super(component);
        this.component = component;
    }

    public AnimationPlayer() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer());
        // The superclass holds the engine object as the general component type, so the cast gives
        // this class a typed field pointing at that same object.
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer) super.component;
    }

    public Animation getAnimation(String name) {
        // The engine's lookup result is turned into its script wrapper, so callers get a new
        // Animation object around the engine animation.
        return component.findAnimation(name).toJAVARuntime();
    }

    public Animation getAnimation(int id) {
        return component.findAnimation(id).toJAVARuntime();
    }

}
