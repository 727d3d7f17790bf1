/*
 * Wraps the engine's UI event listener component and exposes its gkName and axisName values to
 * scripts as read-only strings.
 */
package JAVARuntime;

public class UIEventListener extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener component;

    public UIEventListener(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener component) {
        super(component);
        this.component = component;
    }

    /**
     * Passes true to the engine constructor, unlike the other wrappers, which use a no-argument
     * one.
     */
    public UIEventListener() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener(true));
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener) super.component;
    }

    public String getGlobalKey() {
        return component.gkName;
    }

    public String getGlobalAxis() {
        return component.axisName;
    }

}
