/*
 * Exposes an engine light component's intensity, diameter, distance and color to scripts by
 * reading and writing its public fields. Color is converted to a script Color on each read. On
 * write it is stored as the Color's inner value.
 */
package JAVARuntime;

public class Light extends Component{
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light component;
    public Light(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light component) {
        super(component);
        this.component = component;
    }
    /**
     * The superclass takes the new engine light first; casting its reference back gives this
     * class's typed field the same object.
     */
    public Light() {
        super(new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light());
        this.component = (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light) super.component;
    }
    public float getIntensity() {
        return component.intensity;
    }

    public void setShape(float intensity) {
        this.component.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.component.intensity = intensity;
    }

    public float getDiameter() {
        return component.diameter;
    }

    public void setDiameter(float diameter) {
        this.component.diameter = diameter;
    }

    public float getDistance() {
        return component.distance;
    }

    public void setDistance(float distance) {
        component.distance = distance;
    }

    public Color getColor() {
        return component.color.toJAVARuntime();
    }

    /**
     * Stores the color's inner value, so a null Color throws NullPointerException here.
     */
    public void setColor(Color color) {
        component.color = color.colorINT;
    }
}
