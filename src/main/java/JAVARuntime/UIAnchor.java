/*
 * Wraps the engine's UI anchor component. Its typed field hides the base field, and both refer to
 * one object.
 */
package JAVARuntime;

public class UIAnchor extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor component;

    public UIAnchor(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor component) {
        super(component);
        this.component = component;
    }

    /**
     * Builds a new engine anchor and reads it back from the base class as the typed reference.
     */
    public UIAnchor() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor) super.component;
    }

}
