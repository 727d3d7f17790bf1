/*
 * Wraps an engine input axis, exposing its name and two-dimensional value to scripts. The value
 * setter stores the engine vector held by the given wrapper, so the axis and that wrapper share
 * one vector.
 */
package JAVARuntime;

public class Axis {
    public com.valrerix.liteengine.Engines.Input.VOS.Axis axis;

    public Axis(com.valrerix.liteengine.Engines.Input.VOS.Axis axis) {
        this.axis = axis;
    }

    /**
     * Creates an axis whose engine object gets an empty string as its name.
     */
    public Axis() {
        axis = new com.valrerix.liteengine.Engines.Input.VOS.Axis("");
    }

    public Axis(String name) {
        axis = new com.valrerix.liteengine.Engines.Input.VOS.Axis(name);
    }

    public Vector2 getValue() {
        return axis.value.toJAVARuntime();
    }

    public void setValue(Vector2 value) {
        axis.value = value.vector2;
    }

    public String getName() {
        return axis.name;
    }

    public void setName(String name) {
        axis.name = name;
    }

}
