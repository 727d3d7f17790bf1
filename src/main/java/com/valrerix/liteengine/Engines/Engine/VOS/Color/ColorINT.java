/*
 * Stores a colour in one ARGB int and gives channel getters and setters that unpack and repack it,
 * clamping each channel to 0..255. It also parses and formats hex text, and builds the script
 * table: alpha, red, green, blue and hex properties on Color variables, plus a Color() constructor
 * usable only through new. The dictionary and constructors stay null until initInterpreteList
 * runs.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Color;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A colour packed as an Android ARGB int; channels are 0..255, the F getters give 0..1.
 */
public class ColorINT implements Serializable {
    /**
     * Defaults to 0xFFFFFFFF, opaque white, which the no-argument constructor keeps.
     */
    public @Expose int intColor = 0xFFFFFFFF;

    /**
     * Opaque white.
     */
    public ColorINT() {
    }

    /**
     * Takes the packed value as is, with no clamping.
     */
    public ColorINT(int intColor) {
        this.intColor = intColor;
    }

    public ColorINT(int red, int green, int blue) {
        this(255, red, green, blue);
    }

    /**
     * Alpha first, as Color.argb.
     */
    public ColorINT(int alpha, int red, int green, int blue) {
        this.intColor = pack(alpha, red, green, blue);
    }

    /**
     * Each channel is clamped, then shifted into its byte: pack(255, 51, 102, 153) gives
     * 0xFF336699.
     */
    private static int pack(int alpha, int red, int green, int blue) {
        return (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    /**
     * Out-of-range input is pinned, not wrapped: 300 becomes 255 and -5 becomes 0.
     */
    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    public int getAlpha() {
        // The unsigned shift keeps the sign bit from filling the high bits, and the mask makes
        // either shift safe, so 0xFF336699 gives 255.
        return (intColor >>> 24) & 0xFF;
    }

    public int getRed() {
        // For 0xFF336699 this gives 0x33, that is 51; the mask drops the alpha byte.
        return (intColor >> 16) & 0xFF;
    }

    public int getGreen() {
        return (intColor >> 8) & 0xFF;
    }

    public int getBlue() {
        return intColor & 0xFF;
    }

    /**
     * Each setter repacks all four channels, so only the named one changes and its new value is
     * clamped.
     */
    public void setAlpha(int alpha) {
        intColor = pack(alpha, getRed(), getGreen(), getBlue());
    }

    public void setRed(int red) {
        intColor = pack(getAlpha(), red, getGreen(), getBlue());
    }

    public void setGreen(int green) {
        intColor = pack(getAlpha(), getRed(), green, getBlue());
    }

    public void setBlue(int blue) {
        intColor = pack(getAlpha(), getRed(), getGreen(), blue);
    }

    /**
     * An alpha of 128 gives about 0.502.
     */
    public float getFAlpha() {
        return getAlpha() / 255f;
    }

    public float getFRed() {
        return getRed() / 255f;
    }

    public float getFGreen() {
        return getGreen() / 255f;
    }

    public float getFBlue() {
        return getBlue() / 255f;
    }

    /**
     * "#AARRGGBB", upper case.
     */
    public String getHex() {
        // %X prints a negative int as its unsigned bits, so alpha 255 yields a leading FF rather
        // than a minus sign.
        return String.format("#%08X", intColor);
    }

    /**
     * Takes "#RRGGBB" (opaque) or "#AARRGGBB", the '#' optional. Anything else leaves the colour
     * as it is.
     */
    public void setHex(String hex) {
        if (hex == null) return;
        String digits = hex.trim();
        if (digits.startsWith("#")) digits = digits.substring(1);
        if (digits.length() != 6 && digits.length() != 8) return;
        // A long is needed because eight hex digits such as FF336699 exceed Integer.MAX_VALUE and
        // would not parse as an int.
        long value;
        try {
            value = Long.parseLong(digits, 16);
        } catch (NumberFormatException e) {
            return;
        }
        // Six digits carry no alpha, so it is set to 0xFF: "336699" becomes 0xFF336699, and the
        // cast then keeps the low 32 bits.
        if (digits.length() == 6) value |= 0xFF000000L;
        intColor = (int) value;
    }

    /**
     * Copies the packed value; other must not be null.
     */
    public void set(ColorINT other) {
        this.intColor = other.intColor;
    }

    @Override
    public ColorINT clone() {
        return new ColorINT(intColor);
    }

    /**
     * The wrapper shares this colour.
     */
    public JAVARuntime.Color toJAVARuntime() {
        return new JAVARuntime.Color(this);
    }

    //Interpreter Dictionary
    static public CD[] dictionary;
    static public List<CD> constructors;

    // Channel 0 alpha, 1 red, 2 green, 3 blue.
    private static CD channel(final String name, final int channel) {
        // Getter and setter for one channel of a Color variable; getting returns an Int, and both
        // sides log and do nothing useful on a missing or non-Color receiver.
        return new CD(name, Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
                if (currentVariable != null && currentVariable.type == Variable.Type.Color && currentVariable.color_value != null) {
                    ColorINT c = currentVariable.color_value;
                    int value = channel == 0 ? c.getAlpha() : channel == 1 ? c.getRed() : channel == 2 ? c.getGreen() : c.getBlue();
                    return new Variable("_nv", value);
                }
                Core.console.LogError("Trying to get " + name + " on a null Color");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
                if (value == null || value.type != Variable.Type.Color || value.color_value == null) {
                    Core.console.LogError("Trying to set " + name + " on a null Color");
                    return;
                }
                // Float values are accepted as well as Int for this Int property.
                if (newValue == null || (newValue.type != Variable.Type.Int && newValue.type != Variable.Type.Float)) {
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Int + " )");
                    return;
                }
                // The number is cast to int and the setter clamps it, so 300 stores 255.
                int v = (int) Vector3.numberOf(newValue, 0);
                if (channel == 0) value.color_value.setAlpha(v);
                else if (channel == 1) value.color_value.setRed(v);
                else if (channel == 2) value.color_value.setGreen(v);
                else value.color_value.setBlue(v);
            }
        });
    }

    /**
     * Registers the four channel properties, then hex, then builds the constructor list, so one
     * call readies both tables.
     */
    public static void initInterpreteList() {
        List<CD> dics = new ArrayList<>();

        dics.add(channel("alpha", 0));
        dics.add(channel("red", 1));
        dics.add(channel("green", 2));
        dics.add(channel("blue", 3));

        dics.add(new CD("hex", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable currentVariable) {
                if (currentVariable != null && currentVariable.type == Variable.Type.Color && currentVariable.color_value != null) {
                    return new Variable("_nv", currentVariable.color_value.getHex());
                }
                Core.console.LogError("Trying to get hex on a null Color");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable value, Variable newValue) {
                if (value == null || value.type != Variable.Type.Color || value.color_value == null
                        || newValue == null || newValue.type != Variable.Type.String) {
                    Core.console.LogError("SETTER ERROR ( hex needs a Color and a String variable )");
                    return;
                }
                // A malformed string is ignored by setHex, so the colour stays as it was and no
                // error is logged.
                value.color_value.setHex(newValue.str_value);
            }
        }));

        dictionary = dics.toArray(new CD[dics.size()]);
        getConstructors();
    }

    static public void getConstructors() {
        constructors = new ArrayList<>();
        // Script arguments come red, green, blue, alpha while the constructor takes alpha first:
        // new.Color(255, 128, 0, 64) builds 0x40FF8000.
        constructors.add(new CD(new Caller("Color()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Called any way other than through new, the constructor returns null and logs
                // nothing.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.New) {
                    return null;
                }
                // Red, green, blue, alpha; a missing alpha is opaque.
                return new Variable("", new ColorINT(
                        (int) Vector3.numberOf(pl.getVariables().get(3), 255),
                        (int) Vector3.numberOf(pl.getVariables().get(0), 0),
                        (int) Vector3.numberOf(pl.getVariables().get(1), 0),
                        (int) Vector3.numberOf(pl.getVariables().get(2), 0)));
            }
        }, 4, Variable.Type.Color)));
    }
}
