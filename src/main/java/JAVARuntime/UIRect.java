/*
 * Exposes an engine UI rectangle to scripts, passing its rotation and its four integer edge
 * offsets straight through to the engine component's fields with no checks.
 */
package JAVARuntime;

public class UIRect extends Component {

    public UIRect(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect component) {
        super(component);
        this.component = component;
    }

    public UIRect() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect) super.component;
    }

    /**
     * Same object as the base class's component, kept with the rect type so its fields are read
     * without casts.
     */
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIRect component;

    public Quaternion getRotation(){
        return component.rotation.toJAVARuntime();
    }

    /**
     * Stores the wrapper's inner quaternion itself rather than a copy, so this rect and the passed
     * Quaternion then share one engine object.
     */
    public void setRotation(Quaternion rotation){
        component.rotation = rotation.quaternion;
    }

    public int getLeft(){
        return component.left;
    }

    public void setLeft(int left){
        component.left = left;
    }

    public int getRight(){
        return component.right;
    }

    public void setRight(int right){
        component.right = right;
    }

    public int getTop(){
        return component.top;
    }

    public void setTop(int top){
        component.top = top;
    }

    public int getBottom(){
        return component.bottom;
    }

    public void setBottom(int bottom){
        component.bottom = bottom;
    }
}
