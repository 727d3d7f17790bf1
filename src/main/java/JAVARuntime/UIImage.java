/*
 * Wraps the engine's UI image component, converting its color and image path to and from runtime
 * types.
 */
package JAVARuntime;

public class UIImage extends Component {

    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage component;

    public UIImage(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage component) {
        super(component);
        this.component = component;
    }

    public UIImage() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIImage) super.component;
    }

    /**
     * Converts the engine color through toJAVARuntime on every call.
     */
    public Color getColor() {
        return component.color.toJAVARuntime();
    }

    /**
     * Stores the argument's colorINT, so a null color throws NullPointerException.
     */
    public void setColor(Color color) {
        this.component.color = color.colorINT;
    }

    /**
     * Wraps the stored path in a new PFile on every call.
     */
    public PFile getImageFile() {
        return new PFile(component.imageFile);
    }

    /**
     * Only the path is stored, not the PFile object itself.
     */
    public void setImageFile(PFile imageFile) {
        this.component.imageFile = imageFile.getFilePath();
    }

}
