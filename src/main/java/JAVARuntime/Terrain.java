/*
 * Wraps the engine's terrain component for scripts, keeping a typed reference alongside the base
 * Component's reference.
 */
package JAVARuntime;

public class Terrain extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain component;

    public Terrain(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain component) {
        super(component);
        this.component = component;
    }

    /**
     * Builds a new engine terrain, passes it to the base class, and then casts the base field back
     * so both fields point to the same object.
     */
    public Terrain() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain) super.component;
    }

}
