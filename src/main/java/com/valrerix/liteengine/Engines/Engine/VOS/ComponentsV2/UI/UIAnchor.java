/*
 * Computes, on every update, the four edges of the object's UIRect from four AnchorSide settings
 * and a stored size. It measures against the parent object's UIRect when there is one and against
 * the screen otherwise. update first refreshes the two size flags, then runs the same one-axis
 * layout for width and height. On any axis that both sides pin, it writes the laid-out span back
 * into the size, and finally it adds the transient offsets and rounds. Inspector entries, clone
 * and the script dictionary built by initInterpreteList all read and write the same size and side
 * fields that update consumes.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays out the object's UIRect inside its parent's rect (or the screen). An anchored side keeps
 * its distance from the parent's side; on an axis with one anchored side the size gives the
 * other, and with none the rect is centered at its size.
 */
public class UIAnchor extends Component implements Serializable {
    /**
     * Name handed to the Component base and returned again as the inspector title.
     */
    public static final String SERIALIZED_NAME = "UIAnchor";

    /**
     * A side that is null counts as unanchored, because isAnchored checks for null before asking
     * the side.
     */
    @Expose
    public AnchorSide left = new AnchorSide(AnchorSide.Direction.left);
    @Expose
    public AnchorSide right = new AnchorSide(AnchorSide.Direction.right);
    @Expose
    public AnchorSide top = new AnchorSide(AnchorSide.Direction.top);
    @Expose
    public AnchorSide bottom = new AnchorSide(AnchorSide.Direction.bottom);

    /**
     * Width used on an axis with at most one anchored side; when both left and right are anchored,
     * update overwrites it with the laid-out span.
     */
    @Expose
    public float sizeWidth = 100;
    @Expose
    public float sizeHeight = 100;

    /**
     * Whether the size decides the width or height, that is, the axis lacks an anchored side.
     */
    public transient boolean sizeControlsWidth = true;
    /**
     * Vertical twin of sizeControlsWidth; both flags are transient and recomputed at the start of
     * every update, so they are never saved.
     */
    public transient boolean sizeControlsHight = true;

    /**
     * Added to the laid out rect, for example by a joystick moving its handle.
     */
    public transient float offsetX, offsetY;

    /**
     * True from turnGarbage until the next update clears it.
     */
    public transient boolean garbage;

    public UIAnchor() {
        super(SERIALIZED_NAME);
    }

    /**
     * The int sizes are widened to float; no side is touched, so every side keeps its default.
     */
    public UIAnchor(int width, int height) {
        super(SERIALIZED_NAME);
        this.sizeWidth = width;
        this.sizeHeight = height;
    }

    /**
     * Every side fixed at its margin.
     */
    public UIAnchor(int left, int right, int top, int bottom) {
        super(SERIALIZED_NAME);
        fix(this.left, left);
        fix(this.right, right);
        fix(this.top, top);
        fix(this.bottom, bottom);
        // The flags are set here so they are right before the first update, which recomputes them
        // anyway.
        updateWidthSizer();
        updateHeightSizer();
    }

    /**
     * Replaces any earlier Fixed with a new one and switches the side's type to fixed.
     */
    private static void fix(AnchorSide side, float margin) {
        side.anchoredType = AnchorSide.AnchoredType.fixed;
        side.fixed = new Fixed(margin);
    }

    /**
     * Width stays size-driven unless both left and right are anchored, because one anchored side
     * still needs sizeWidth to place the other edge.
     */
    public void updateWidthSizer() {
        sizeControlsWidth = !(isAnchored(left) && isAnchored(right));
    }

    public void updateHeightSizer() {
        sizeControlsHight = !(isAnchored(top) && isAnchored(bottom));
    }

    /**
     * This null-tolerant check backs every layout decision, so a missing side behaves exactly like
     * an unanchored one.
     */
    private static boolean isAnchored(AnchorSide side) {
        return side != null && side.isAnchored();
    }

    /**
     * Order matters: the flags refreshed first decide whether the computed span is written back
     * into the size.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        garbage = false;
        updateWidthSizer();
        updateHeightSizer();

        // Without a UIRect there is nothing to place, so the method stops after refreshing the
        // flags.
        UIRect rect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        if (rect == null) return;

        // The screen size is the fallback when the object has no parent or the parent has no
        // UIRect.
        float parentWidth = Screen.width;
        float parentHeight = Screen.height;
        UIRect parentRect = gameObject.parent == null ? null : (UIRect) gameObject.parent.getObjectComponents().findComponent(Type.UIRect);
        if (parentRect != null) {
            // The parent's length is its span, so a parent rect from 50 to 450 gives 400; the axis
            // layout below works from this length alone, producing values from 0 up to it.
            parentWidth = parentRect.right - parentRect.left;
            parentHeight = parentRect.bottom - parentRect.top;
        }

        // Width example with parent 400 and size 100, where left's distance is 20 and right's is
        // 30: left only gives 20..120, right only gives 270..370, both give 20..370, and neither
        // gives 150..250.
        float[] h = layout(left, right, sizeWidth, parentWidth);
        float[] v = layout(top, bottom, sizeHeight, parentHeight);
        // Writing the span back keeps the size equal to the drawn rect, so unanchoring one side
        // later keeps the current width. While both sides stay anchored, inspector or script edits
        // to the size on that axis are overwritten here.
        if (!sizeControlsWidth) sizeWidth = h[1] - h[0];
        if (!sizeControlsHight) sizeHeight = v[1] - v[0];

        // The offsets shift both edges by the same amount after layout, moving the rect without
        // resizing it; Math.round turns the float edges into whole values.
        rect.left = Math.round(h[0] + offsetX);
        rect.right = Math.round(h[1] + offsetX);
        rect.top = Math.round(v[0] + offsetY);
        rect.bottom = Math.round(v[1] + offsetY);
    }

    /**
     * Start and end of one axis inside a parent of the given length.
     */
    private static float[] layout(AnchorSide start, AnchorSide end, float size, float parentLength) {
        // a is the start edge measured from 0; b is the end edge, found by taking the end side's
        // distance off parentLength. Each is computed only when its side is anchored.
        boolean s = isAnchored(start), e = isAnchored(end);
        float a = s ? start.getDistance(parentLength) : 0;
        float b = e ? parentLength - end.getDistance(parentLength) : 0;
        if (s && e) return new float[]{a, b};
        if (s) return new float[]{a, a + size};
        if (e) return new float[]{b - size, b};
        // With no anchored side the rect is centered, so parent 400 and size 100 give c = 150 and
        // the span 150..250.
        float c = (parentLength - size) / 2f;
        return new float[]{c, c + size};
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The flag is set before the base class handles the discard.
        garbage = true;
        super.turnGarbage(engine, context);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // Without a Context no entries are built and an empty list is returned.
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        // Hands the whole component to the Anchor entry type; set is empty, so this entry never
        // replaces the component.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
            }

            @Override
            public Variable get() {
                return new Variable("", UIAnchor.this);
            }
        }, "Anchor", InsEntry.Type.Anchor, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable leaves the width unchanged.
                if (variable != null) sizeWidth = variable.float_value;
            }

            @Override
            public Variable get() {
                // The value goes to the inspector as a String built from the float.
                return new Variable("", sizeWidth + "");
            }
        }, "Width", InsEntry.Type.Float));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) sizeHeight = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", sizeHeight + "");
            }
        }, "Height", InsEntry.Type.Float));

        return entries;
    }

    /**
     * Makes deep copies of the four sides and copies the two saved sizes. Offsets, flags, garbage
     * and the cached runtime wrapper are not copied, so the copy starts fresh.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        UIAnchor copy = new UIAnchor();
        copy.left = copySide(left);
        copy.right = copySide(right);
        copy.top = copySide(top);
        copy.bottom = copySide(bottom);
        copy.sizeWidth = sizeWidth;
        copy.sizeHeight = sizeHeight;
        return copy;
    }

    /**
     * Copies each part into new objects, so editing the clone's margin or percent never touches
     * the original; a null side stays null.
     */
    private static AnchorSide copySide(AnchorSide side) {
        if (side == null) return null;
        AnchorSide copy = new AnchorSide(side.direction);
        copy.anchoredType = side.anchoredType;
        if (side.fixed != null) copy.fixed = new Fixed(side.fixed.margin);
        if (side.relative != null) copy.relative = new Relative(side.relative.percent);
        return copy;
    }

    @Override
    public Type getType() {
        return Type.UIAnchor;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }

    /**
     * The runtime wrapper is created on the first toJAVARuntime call and reused afterwards, so
     * each component has one wrapper.
     */
    JAVARuntime.UIAnchor run;

    @Override
    public JAVARuntime.UIAnchor toJAVARuntime() {
        return run == null ? run = new JAVARuntime.UIAnchor(this) : run;
    }

    /**
     * Filled by initInterpreteList; each call replaces both with new objects.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of UIAnchor, then its constructor.
     */
    public static void initInterpreteList() {
        // This local list shadows the static field until it is copied into the array at the end.
        List<CD> dictionary = new ArrayList<>();

        dictionary.add(new CD("width", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                // A missing instance or component is logged and yields null instead of a value.
                if (instance != null && instance.uiAnchor != null) {
                    return new Variable("_nv", instance.uiAnchor.sizeWidth);
                }
                Core.console.LogError("NS Error: width was read on a null UIAnchor");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiAnchor != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    // Int values are widened to float, so 120 becomes 120.0; any other type is
                    // logged and ignored.
                    instance.uiAnchor.sizeWidth = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIAnchor.width expects Float or Int");
                }
            }
        }));

        // Mirrors width for sizeHeight, with the same null and type checks.
        dictionary.add(new CD("height", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.uiAnchor != null) {
                    return new Variable("_nv", instance.uiAnchor.sizeHeight);
                }
                Core.console.LogError("NS Error: height was read on a null UIAnchor");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                if (instance != null && instance.uiAnchor != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    instance.uiAnchor.sizeHeight = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: UIAnchor.height expects Float or Int");
                }
            }
        }));

        UIAnchor.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // Registered under the name UIAnchor() and tied to the UIAnchor variable type.
        constructors.add(new CD(new Caller("UIAnchor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new UIAnchor()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIAnchor());
                }
                // Any use other than through new returns null rather than a component.
                return null;
            }
        }, 0, Variable.Type.UIAnchor)));
    }
}
