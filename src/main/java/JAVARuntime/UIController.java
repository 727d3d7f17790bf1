/*
 * Wraps the engine's UI controller component. The typed field and the base field refer to the same
 * engine object.
 */
package JAVARuntime;

public class UIController extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController component;

    public UIController(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController component) {
        super(component);
        this.component = component;
    }

    /**
     * Builds a new engine controller, hands it to the base class, and reads it back from the base
     * class as the typed reference.
     */
    public UIController() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIController) super.component;
    }

}
