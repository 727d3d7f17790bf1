/*
 * Gives scripts a colour that wraps one engine ColorINT. It also supplies the editor hook for
 * Color fields. The channel, hex and set methods all act on that one shared ColorINT, so every
 * wrapper holding it sees each change. inspectorController builds one ClassInterface whose three
 * getInspector variants fetch the Color from a field, an array slot or a list, and all three feed
 * one entry builder. Saving clones the colour into a Variable and restoring clones it back out, so
 * saved data never shares an instance with a live colour.
 */
package JAVARuntime;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInspectorEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInterface;
import com.valrerix.liteengine.Core.Components.JCompiller.GetSetterListener;
import com.valrerix.liteengine.Core.Components.JCompiller.GhostList;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

import java.lang.reflect.Field;

/**
 * Wraps one engine colour; channels are 0 to 255 and act on it directly.
 */
public class Color {

    /**
     * This is the engine colour every accessor reads and writes. It is shared with whoever passed
     * it to the constructor.
     */
    public ColorINT colorINT;

    /**
     * Builds the entry the editor uses to show, edit, save and restore Color fields, array slots
     * and list items. Edits change the held colour in place.
     */
    public static ClassInspectorEntry inspectorController() {

        final Class thisClass = Color.class;

        ClassInterface classInterface = new ClassInterface() {
            @Override
            public boolean match(String className) {
                // The full class name is compared, so "JAVARuntime.Color" matches but the simple
                // name "Color" alone does not.
                return thisClass.getName().equals(className);
            }

            @Override
            public String getSimpleName() {
                return thisClass.getSimpleName();
            }

            @Override
            public InsEntry getInspector(Context context, Field field, Object classInstance, String name, GetSetterListener getSetterListener) {
                Color value = null;
                try {
                    // If the field cannot be read, the stack trace is printed and value stays
                    // null. The entry then shows as a read-only "(null)" label.
                    value = (Color) field.get(classInstance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return entry(value, name, context, getSetterListener);
            }

            @Override
            public InsEntry getInspectorForArray(Context context, Object[] array, int position, Object newInstance, String name, GetSetterListener getSetterListener) {
                // newInstance is ignored, so an empty slot is not filled in. It shows as the null
                // entry instead.
                return entry((Color) array[position], name, context, getSetterListener);
            }

            @Override
            public InsEntry getInspectorForList(Context context, GhostList ghostList, int position, Object newInstance, String name, GetSetterListener getSetterListener) {
                return entry((Color) ghostList.get(position), name, context, getSetterListener);
            }

            private InsEntry entry(final Color value, String name, Context context, final GetSetterListener getSetterListener) {
                // A null colour cannot be edited here, as with PFile.
                if (value == null || value.colorINT == null)
                    return new InsEntry(name + " (null)", 12);
                // An edit is applied only when the Variable carries a colour. It is copied into
                // the existing ColorINT rather than replacing it, so other holders of this Color
                // see the change, and the listener then receives that same Color object.
                return new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null && !variable.isNull() && variable.color_value != null) {
                            value.colorINT.set(variable.color_value);
                            if (getSetterListener != null) getSetterListener.onSet(value);
                        }
                    }

                    @Override
                    public Variable get() {
                        // The live ColorINT is passed in, not a clone, so the editor reads the
                        // current colour each time it asks.
                        return new Variable("", value.colorINT);
                    }
                }, name, InsEntry.Type.Color, context);
            }

            @Override
            public Variable save(String name, Object classInstance) {
                // The Variable is always typed Color. When there is no colour, color_value is
                // simply left unset, and restore then gives null back.
                Variable variable = new Variable(name, Variable.Type.Color);
                Color value = (Color) classInstance;
                if (value != null && value.colorINT != null)
                    variable.color_value = value.colorINT.clone();
                return variable;
            }

            @Override
            public Object restore(Variable variable) {
                // Only a Color-typed Variable that holds a value restores; anything else yields
                // null. The clone means two restores from one Variable give independent colours.
                if (variable.type == Variable.Type.Color && variable.color_value != null)
                    return new Color(variable.color_value.clone());
                return null;
            }
        };

        return new ClassInspectorEntry(classInterface);
    }

    /**
     * Keeps the given engine colour rather than copying it.
     */
    public Color(ColorINT colorINT) {
        this.colorINT = colorINT;
    }

    /**
     * Opaque white.
     */
    public Color() {
        this.colorINT = new ColorINT();
    }

    /**
     * Opaque.
     */
    public Color(int red, int green, int blue) {
        this.colorINT = new ColorINT(red, green, blue);
    }

    /**
     * The packed Android colour int (0xAARRGGBB).
     */
    public int getInt() {
        return colorINT.intColor;
    }

    public int getRed() {
        return colorINT.getRed();
    }

    public void setRed(int red) {
        colorINT.setRed(red);
    }

    public int getGreen() {
        return colorINT.getGreen();
    }

    public void setGreen(int green) {
        colorINT.setGreen(green);
    }

    public int getBlue() {
        return colorINT.getBlue();
    }

    public void setBlue(int blue) {
        colorINT.setBlue(blue);
    }

    public int getAlpha() {
        return colorINT.getAlpha();
    }

    public void setAlpha(int alpha) {
        colorINT.setAlpha(alpha);
    }

    /**
     * "#AARRGGBB".
     */
    public String getHex() {
        return colorINT.getHex();
    }

    /**
     * Takes "#RRGGBB" or "#AARRGGBB"; anything else leaves the colour as it is.
     */
    public void setHex(String hex) {
        colorINT.setHex(hex);
    }

    public void set(Color other) {
        // Copies the other colour into this wrapper's existing ColorINT, so the instance stays the
        // same and everything sharing it sees the new channels.
        colorINT.set(other.colorINT);
    }

    public Color copy() {
        // Cloning makes the copy independent, unlike the ColorINT constructor, which would share
        // the instance.
        return new Color(colorINT.clone());
    }
}
