/*
 * Exposes an engine progress bar to scripts. The value and maximum are plain float fields that are
 * read and written directly. The background and handle image and color go through nested objects
 * on the engine component. Those image and color accessors wrap each step in a try block. A broken
 * chain, such as a missing background, handle or uiImage, or a null argument, prints a stack trace
 * instead of throwing to the caller. The getter then returns null, or the setter leaves the
 * component unchanged.
 */
package JAVARuntime;

public class UIProgressBar extends Component {
    public UIProgressBar(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar component) {
        super(component);
        this.component = component;
    }

    public UIProgressBar() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar) super.component;
    }

    /**
     * Refers to the same object as the base class's component, typed as the engine progress bar so
     * the accessors need no casts; both constructors set it.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar component;

    public float getMax(){
        return component.maxValue;
    }

    public void setMax(float max){
        component.maxValue = max;
    }

    public float getValue(){
        return component.value;
    }

    /**
     * No clamping against getMax: a value above the maximum or below zero is stored as given.
     */
    public void setValue(float value){
        component.value = value;
    }

    public PFile getBackgroundImageFile(){
        try {
            return new PFile(component.background.uiImage.imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null image fails on getFilePath before the assignment, so the previous file path stays in
     * place.
     */
    public void setBackgroundImageFile(PFile image){
        try {
            component.background.uiImage.imageFile = image.getFilePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Color getBackgroundColor(){
        try {
            return component.background.color.toJAVARuntime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBackgroundColor(Color color) {
        try {
            component.background.color = color.colorINT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PFile getHandleImageFile(){
        try {
            return new PFile(component.handle.uiImage.imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHandleImageFile(PFile image){
        try {
            component.handle.uiImage.imageFile = image.getFilePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Color getHandleColor(){
        try {
            return component.handle.color.toJAVARuntime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setHandleColor(Color color) {
        try {
            component.handle.color = color.colorINT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
