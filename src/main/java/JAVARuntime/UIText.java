/*
 * Exposes an engine text component to scripts through its own getters and setters for color, text
 * and font size. It also translates alignment between the engine's enum and plain integers 0 to 4.
 * Because those integer constants are private, callers outside the class have to pass or compare
 * the raw numbers. getAlignment and setAlignment use the same table, so a code of 0 to 4 read back
 * can be passed to the setter unchanged.
 */
package JAVARuntime;

public class UIText extends Component {
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText component;

    public UIText(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText component) {
        super(component);
        this.component = component;
    }

    public UIText() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText());
        component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText) super.component;
    }

    public Color getColor(){
        return component.getFontColor().toJAVARuntime();
    }

    public void setColor(Color color){
        component.setFontColor(color.colorINT);
    }

    public String getText(){
        return component.getText();
    }

    public void setText(String text){
        component.setText(text);
    }

    public int getSize(){
        return component.getFontSize();
    }

    public void setSize(int size){
        component.setFontSize(size);
    }

    /**
     * Integer codes for the alignments, in the order of the switch cases below; for example 2
     * stands for Center and 4 for EndOfTheView.
     */
    private final static int Align_StartOfTheView = 0;
    private final static int Align_StartOfTheText = 1;
    private final static int Align_Center = 2;
    private final static int Align_EndOfTheText = 3;
    private final static int Align_EndOfTheView = 4;

    public int getAlignment(){
        switch (component.getAlignment()){
            case StartOfTheView: return Align_StartOfTheView;
            case StartOfTheText: return Align_StartOfTheText;
            case Center: return Align_Center;
            case EndOfTheText: return Align_EndOfTheText;
            case EndOfTheView: return Align_EndOfTheView;
        }
        // Reached only if the engine alignment matches none of the five cases above, giving a code
        // the setter ignores.
        return -1;
    }

    public void setAlignment(int alignment){
        // Any number outside 0 to 4, such as 7 or -1, matches no case, so the current alignment is
        // kept and nothing signals the miss.
        switch (alignment){
            case Align_StartOfTheView:
                component.setAlignment(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText.Alignment.StartOfTheView);
            break;
            case Align_StartOfTheText:
                component.setAlignment(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText.Alignment.StartOfTheText);
            break;
            case Align_Center:
                component.setAlignment(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText.Alignment.Center);
            break;
            case Align_EndOfTheText:
                component.setAlignment(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText.Alignment.EndOfTheText);
            break;
            case Align_EndOfTheView:
                component.setAlignment(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText.Alignment.EndOfTheView);
            break;
        }
    }
}
