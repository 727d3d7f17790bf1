/*
 * Wraps the engine's UI aspect-ratio component and exposes its proportion and controlDirection
 * fields for reading and writing.
 */
package JAVARuntime;

public class UIAspectRatio extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio component;

    public UIAspectRatio(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio component) {
        super(component);
        this.component = component;
    }

    /**
     * Builds a new engine component, passes it to the base class, and casts the base field back.
     */
    public UIAspectRatio() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio) super.component;
    }

    /**
     * These accessors read and write the engine object directly, so changes show at once in the
     * engine with no copy or validation.
     */
    public float getProportion() {
        return component.proportion;
    }

    public void setProportion(float proportion) {
        this.component.proportion = proportion;
    }

    public boolean getControlDirection() {
        return component.controlDirection;
    }

    public void setControlDirection(boolean controlDirection) {
        this.component.controlDirection = controlDirection;
    }

}
