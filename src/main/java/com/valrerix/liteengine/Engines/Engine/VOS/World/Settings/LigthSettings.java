/*
 * Holds a scene's lighting values as Gson-exposed fields. getInspectorEntries exposes them to the
 * editor inspector through callbacks that write straight into this object's fields.
 * reloadFilesPaths rewrites the skybox path against a build dictionary. initInterpreteList
 * registers the clearColor, ambientColor and skyboxTexture script properties in the static
 * dictionary and leaves constructors as an empty list.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World.Settings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A scene's light settings: the background (clear) colour, the ambient colour, an optional skybox
 * texture ("" for none) and the fog.
 */
public class LigthSettings implements Serializable {
    /**
     * Filled by initInterpreteList: dictionary gets three property entries and constructors is
     * left empty.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;

    @Expose
    public ColorINT clearColor;
    @Expose
    public ColorINT ambientColor;
    @Expose
    public String skyboxTexture = "";
    @Expose
    public boolean fogEnabled;
    @Expose
    public ColorINT fogColor;
    /**
     * Fog distances as ints. The inspector shows them only while fogEnabled is true.
     */
    @Expose
    public int fogStart, fogEnd;
    @Expose
    public FogType fogType = FogType.LinearSimple;

    public LigthSettings() {
        // Defaults: grey background (100,100,100), ambient (127,134,153), no skybox, fog off, a
        // default ColorINT for fog colour, and start and end 0.
        this(new ColorINT(100, 100, 100), new ColorINT(127, 134, 153), "", false, new ColorINT(), 0, 0, FogType.LinearSimple);
    }

    public LigthSettings(ColorINT clearColor, ColorINT ambientColor, String skyboxTexture, boolean fogEnabled, ColorINT fogColor, int fogStart, int fogEnd, FogType fogType) {
        this.clearColor = clearColor;
        this.ambientColor = ambientColor;
        this.skyboxTexture = skyboxTexture;
        this.fogEnabled = fogEnabled;
        this.fogColor = fogColor;
        this.fogStart = fogStart;
        this.fogEnd = fogEnd;
        this.fogType = fogType;
    }

    public ColorINT getClearColor() {
        // A null clearColor is replaced by the default grey and kept, so this getter never returns
        // null.
        if (clearColor == null) clearColor = new ColorINT(100, 100, 100);
        return clearColor;
    }

    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no entries are built and an empty list is returned.
        if (context == null) return entries;

        // The Background entry uses getClearColor, so it never wraps a null clearColor.
        entries.add(colorEntry("Background", getClearColor(), context));
        entries.add(colorEntry("Ambient", ambientColor, context));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // A null string is stored as "", which keeps "" meaning no skybox.
                if (v != null) skyboxTexture = v.str_value == null ? "" : v.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", skyboxTexture);
            }
        }, "Skybox", InsEntry.Type.Texture, context));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v != null) fogEnabled = v.booolean_value;
            }

            @Override
            public Variable get() {
                // The value is reported as the text "true" or "false", while set reads the boolean
                // field of the incoming variable.
                return new Variable("", fogEnabled ? "true" : "false");
            }
        }, "Fog", InsEntry.Type.SingleLineBoolean));
        // Fog colour, start and end are added only if fogEnabled is true at the moment the list is
        // built.
        if (fogEnabled) {
            entries.add(colorEntry("Fog color", fogColor, context));
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    // int_value is cast to int before it is stored.
                    if (v != null) fogStart = (int) v.int_value;
                }

                @Override
                public Variable get() {
                    // Reported as decimal text, e.g. 40 becomes "40".
                    return new Variable("", fogStart + "");
                }
            }, "Fog start", InsEntry.Type.SLInt));
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable v) {
                    if (v != null) fogEnd = (int) v.int_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", fogEnd + "");
                }
            }, "Fog end", InsEntry.Type.SLInt));
        }
        return entries;
    }

    /**
     * Copies picked colours into the same ColorINT, so holders of it see the change.
     */
    private static InsEntry colorEntry(String name, final ColorINT color, Context context) {
        return new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                // Only intColor is copied, so the ColorINT instance stays the same one. A null
                // variable or one for which isNull() is true is ignored.
                if (v != null && !v.isNull()) color.intColor = v.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("", color);
            }
        }, name, InsEntry.Type.Color, context);
    }

    /**
     * Only a non-empty path is looked up. A path the build dictionary knows is replaced by its new
     * name and logged; an unknown path is kept as it was.
     */
    public void reloadFilesPaths(BuildDictionary buildDictionary) {
        if (skyboxTexture != null && !skyboxTexture.isEmpty()) {
            BuildDicFile file = buildDictionary.findFile(skyboxTexture);
            if (file != null) {
                buildDictionary.log("LigthSettings: REPLACING " + skyboxTexture + " TO " + file.getNewName());
                skyboxTexture = file.getNewName();
            }
        }
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        final String[] names = {"clearColor", "ambientColor"};
        for (int i = 0; i < names.length; i++) {
            // Index 0 becomes clearColor and index 1 ambientColor. clear is captured per iteration
            // as a final value so the anonymous CDInterface can read it.
            final boolean clear = i == 0;
            list.add(new CD(names[i], Variable.Type.Color, new CDInterface() {
                @Override
                public Variable get(ObjectScripts objectScripts, Variable thiz) {
                    if (thiz != null && thiz.ligthSettings_value != null)
                        return new Variable("_nv", clear ? thiz.ligthSettings_value.getClearColor() : thiz.ligthSettings_value.ambientColor);
                    Core.console.LogError("Trying to get a colour on null LigthSettings");
                    return null;
                }

                @Override
                public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                    if (thiz == null || thiz.ligthSettings_value == null || value == null || value.type != Variable.Type.Color) {
                        Core.console.LogError("Trying to set a colour on null LigthSettings or with a variable that is not Color");
                        return;
                    }
                    // The field takes the script variable's ColorINT reference, unlike the
                    // inspector entry, which copies intColor into the existing instance.
                    if (clear) thiz.ligthSettings_value.clearColor = value.color_value;
                    else thiz.ligthSettings_value.ambientColor = value.color_value;
                }
            }));
        }
        list.add(new CD("skyboxTexture", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable thiz) {
                if (thiz != null && thiz.ligthSettings_value != null)
                    return new Variable("_nv", thiz.ligthSettings_value.skyboxTexture, Variable.Type.File);
                Core.console.LogError("Trying to get skyboxTexture on null LigthSettings");
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable thiz, Variable value) {
                // Only a File variable is accepted, and a null string is stored as "".
                if (thiz != null && thiz.ligthSettings_value != null && value != null && value.type == Variable.Type.File)
                    thiz.ligthSettings_value.skyboxTexture = value.str_value == null ? "" : value.str_value;
                else
                    Core.console.LogError("Trying to set skyboxTexture on null LigthSettings or with a variable that is not File");
            }
        }));
        dictionary = list.toArray(new CD[list.size()]);
        // Left as an empty list.
        constructors = new ArrayList<>();
    }

    /**
     * LinearSimple is the only fog type.
     */
    public enum FogType {
        LinearSimple
    }
}
