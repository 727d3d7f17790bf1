/*
 * Keeps an integer screen rectangle (left, right, top, bottom), a rotation and a layer for a UI
 * game object, and each frame turns them into the object's transform. A root object is instead
 * pinned to the full screen. In the world editor it also keeps a border gizmo that is drawn around
 * the selected object. The same fields can be edited three ways: through inspector entries,
 * through the node-script runtime via the static `dictionary` of property accessors, and by the
 * single scripted constructor. `initInterpreteList` must run before `dictionary` and
 * `constructors` are non-null.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.Utils.RefreshValueListener;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A component whose rectangle drives its owner's transform rather than the other way round, so any
 * transform edits on a parented UI object are overwritten on the next `update`.
 */
public class UIRect extends Component implements Serializable {
    /**
     * Passed to the superclass by every constructor and reused in the script-accessor error
     * messages.
     */
    public static final String SERIALIZED_NAME = "UIRect";

    @Expose
    public int left = 100, right = 200, top = 100, bottom = 200;

    /**
     * Starts as `Quaternion.zero()`, while the inspector's Reset button replaces it with `new
     * Quaternion()` instead.
     */
    @Expose
    public Quaternion rotation = Quaternion.zero();

    /**
     * Scratch vector filled by `getScale`; it is transient and is not exposed, so it is rebuilt
     * empty after loading.
     */
    private transient Vector2 scale = new Vector2();

    /**
     * Becomes the negated z position in `update`, so layer 3 places the object at z = -3.
     */
    @Expose
    public int layer = 0;

    /**
     * Editor-only outline, built lazily by `createGizmo` and dropped by `turnGarbage`; it is never
     * serialized.
     */
    public transient Border border;


    /**
     * Keeps the field defaults, so a new rect is the 100 by 100 square on layer 0 with the default
     * rotation.
     */
    public UIRect() {
        super(SERIALIZED_NAME);
    }

    public UIRect(int layer) {
        super(SERIALIZED_NAME);
        this.layer = layer;
    }

    /**
     * Stores the given rotation object as is, with no copy; `clone` passes a cloned quaternion
     * here for that reason.
     */
    public UIRect(int left, int right, int top, int bottom, Quaternion rotation, int layer) {
        super(SERIALIZED_NAME);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.rotation = rotation;
        this.layer = layer;
    }

    /**
     * Cached scripting wrapper returned by `toJAVARuntime`, created on first request.
     */
    JAVARuntime.UIRect run;

    @Override
    public void update(GameObject object, Engine engine, Context context, boolean fromEditor) {
        super.update(object, engine, context, fromEditor);
        object.hasUIRect = true;
        if (object.parent != null) {
            // Edges are negated into position. For example, with the defaults left=100, top=100,
            // layer=0, the position becomes (-100, -100, 0) and the scale becomes (100, 100) from
            // right-left and bottom-top.
            object.transform.position.x = -left;
            object.transform.position.y = -top;
            object.transform.position.z = -layer;

            object.transform.scale.x = right - left;
            object.transform.scale.y = bottom - top;

            // Copies the quaternion's values into the transform's own rotation, so later edits to
            // `rotation` do not leak into the transform until the next update.
            object.transform.rotation.set(rotation);

        } else {
            // With no parent the stored edges are overwritten every frame, so any value set on a
            // root rect through the inspector or scripts is replaced by (0, 0, Screen.width,
            // Screen.height).
            left = 0;
            top = 0;
            right = Screen.width;
            bottom = Screen.height;

        }

        // The gizmo is only shown when the editor has a world view config, it is rendering in
        // world-edit mode, and the object's editor data says it is visible; otherwise `can` stays
        // false.
        boolean can = false;
        if (Core.editor.worldViewConfig != null) {
            if (Core.editor.worldViewConfig.renderingWorldEditMode) {
                can = object.getEditor().visible;
            }
        }
        if (can) {
            // `createGizmo` is a no-op once the border exists, so calling it every frame only pays
            // for construction the first time.
            createGizmo(engine.graphicsEngine);
            updateGizmo(engine, context);
        }

    }

    @Override
    public void disabledUpdate(GameObject object, Engine engine, Context context, boolean fromEditor) {
        super.disabledUpdate(object, engine, context, fromEditor);

        object.hasUIRect = false;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();

        // Without a context no resources or layouts can be resolved, so an empty list is returned.
        if (context == null) {
            return entries;
        }

        // Called when the edges layout is inflated; it binds each text field to one edge. Fields
        // are only written when the user commits an edit, not on every keystroke.
        CustomViewCallbacks l = new CustomViewCallbacks() {
            @Override
            public void onCreate(View view, Context context, InsEntry entry) {
                TextInputEditText left_edittext = view.findViewById(R.id.left_edittext);
                TextInputEditText top_edittext = view.findViewById(R.id.top_edittext);
                TextInputEditText right_edittext = view.findViewById(R.id.right_edittext);
                TextInputEditText bottom_edittext = view.findViewById(R.id.bottom_edittext);
                // The initial text is a snapshot of the edge at bind time; later changes made by
                // `update` or by scripts are not pushed back into the field.
                workTextEditText(left_edittext, UIRect.this.left, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int value) {
                        UIRect.this.left = value;
                    }
                });

                workTextEditText(top_edittext, UIRect.this.top, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int value) {
                        UIRect.this.top = value;
                    }
                });

                workTextEditText(right_edittext, UIRect.this.right, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int value) {
                        UIRect.this.right = value;
                    }
                });

                workTextEditText(bottom_edittext, UIRect.this.bottom, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int value) {
                        UIRect.this.bottom = value;
                    }
                });

            }
        };

        // Custom-layout entry, with the inflated view handed to the callback above.
        InsEntry squaresizes = new InsEntry(l, R.layout.inspector_component_squaresizes, null);
        entries.add(squaresizes);

        // Collapsible group titled from string resources and coloured like the other vector
        // inspectors; its child entries are added below.
        InsEntry rotation = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_rotation), false, new Editor(true)));
        rotation.insComponent.topbarColor = R.color.inspector_vector;

        rotation.insComponent.entries.add(new InsEntry("Rotation is still experimental.", InsEntry.Type.NoteText));

        // A vector entry whose three slots are filled right below with the X, Y and Z float
        // fields.
        InsEntry rectRotVector = new InsEntry(null
                , InsEntry.Type.Vector
                , new InsEntry[3]);
        // Each axis setter rebuilds the whole quaternion from Euler angles, taking the other two
        // axes from the cached Euler vector and the new value for this axis. Any exception is
        // swallowed and leaves the rotation unchanged.
        rectRotVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    try {
                        UIRect.this.rotation.fromEuler(variable.float_value, UIRect.this.rotation.getEulerAngles().vector.y, UIRect.this.rotation.getEulerAngles().vector.z);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    // Regenerates the cached Euler angles from the current w, x, y, z before
                    // reading them, so the field reflects rotations set by scripts or by the other
                    // axes. On failure the field shows 0.
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x, UIRect.this.rotation.y, UIRect.this.rotation.z);

                    return new Variable("", UIRect.this.rotation.getEulerAngles().vector.x + "");
                } catch (Exception e) {

                }
                return new Variable("", "0");
            }
        }, "X", InsEntry.Type.Float);

        rectRotVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    try {
                        UIRect.this.rotation.fromEuler(UIRect.this.rotation.getEulerAngles().vector.x, variable.float_value, UIRect.this.rotation.getEulerAngles().vector.z);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x, UIRect.this.rotation.y, UIRect.this.rotation.z);

                    return new Variable("", UIRect.this.rotation.getEulerAngles().vector.y + "");
                } catch (Exception e) {

                }
                return new Variable("", "0");
            }
        }, "Y", InsEntry.Type.Float);

        rectRotVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    try {
                        UIRect.this.rotation.fromEuler(UIRect.this.rotation.getEulerAngles().vector.x, UIRect.this.rotation.getEulerAngles().vector.y, variable.float_value);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public Variable get() {
                try {
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x, UIRect.this.rotation.y, UIRect.this.rotation.z);

                    return new Variable("", UIRect.this.rotation.getEulerAngles().vector.z + "");
                } catch (Exception e) {

                }
                return new Variable("", "0");
            }
        }, "Z", InsEntry.Type.Float);


        rotation.insComponent.entries.add(rectRotVector);

        // Reset button: replaces the rotation with a fresh quaternion and then asks each axis
        // field to re-read its value. A field that has no registered refresh callback is skipped.
        rotation.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                try {
                    UIRect.this.rotation = new Quaternion();

                    if (rectRotVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }

                    if (rectRotVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }

                    if (rectRotVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));

        entries.add(rotation);

        // Layer field; a null variable leaves the layer unchanged.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    UIRect.this.layer = variable.int_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", UIRect.this.layer + "");
            }
        }, "Layer", InsEntry.Type.Int));

        return entries;
    }

    @Override
    public Type getType() {
        return Type.UIRect;
    }


    /**
     * Puts the current value into the field and commits the parsed text through `listener` when
     * the IME reports Search or Done, or when Enter is pressed down. Shift+Enter does not commit.
     */
    public void workTextEditText(TextInputEditText editText, int value, RefreshValueListener listener) {
        editText.setText(value + "");
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // `&&` binds tighter than `||`, so the three key-event checks form one
                // alternative, and the action-id tests also match when `event` is null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Soft-keyboard actions usually arrive with a null event, which counts as no
                    // Shift here.
                    if (event == null || !event.isShiftPressed()) {
                        if (listener != null) {
                            listener.refreshValue(Mathf.StringToInt(v.getText().toString()));
                        }
                    }
                }
                // Returning false lets the view's default handling of the action continue, for
                // example closing the keyboard on Done.
                return false;
            }
        });
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The rotation is copied into a new Quaternion, so the clone and the original never share
        // one. The border and the cached runtime wrapper are not carried over.
        UIRect uiRect = new UIRect(left, right, top, bottom, rotation.clone(), layer);
        return uiRect;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Clears the owner's flag, if there is an owner, and releases the gizmo reference.
        if (gameObject != null) gameObject.hasUIRect = false;
        border = null;
    }

    /**
     * Recomputes the shared scratch vector in place, so every caller receives the same object.
     * With the defaults it gives x = 100 and y = 100 - 200 = -100.
     */
    public Vector2 getScale() {
        scale.x = right - left;
        scale.y = top - bottom;
        return scale;
    }

    /**
     * Refreshes the border only for the game object currently selected in the inspector. Its
     * thickness scales with the camera's distance so it keeps a similar on-screen width. Every
     * exception is printed and ignored.
     */
    public void updateGizmo(Engine engine, Context context) {
        try {
            if (Core.editor.inspectorConfig.selectedGameObject == gameObject) {
                // Falls back to 1 when the editor camera or its transform cannot be reached.
                float distance = 1;
                try {
                    distance = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (border != null) {
                    border.scale.x = right - left;
                    border.scale.y = bottom - top;
                    // A camera 250 units away gives a border size of 250 * 0.004 = 1.0.
                    border.setBorderSize(distance * 0.004f);
                    // Uses the same x and y as the transform position, but z is one below it
                    // (-layer - 1), so for layer 2 the border sits at z = -3.
                    border.update(engine, context, new Vector3(-left, -top, -layer - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily builds the border gizmo with the graphics engine's context; it is called each
     * edit-mode frame from `update`.
     */
    public void createGizmo(GraphicsEngine engine) {
        ColorINT borderColor = new ColorINT(250, 255, 255, 255);
        try {
            // Only builds once; an existing border is kept even if the rect's size changed,
            // because `updateGizmo` resizes it.
            if (border == null) {
                border = new Border(10, "UIIMageSideBorder", borderColor);
                border.construct(engine.context, engine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a construction failure the field is cleared, so the next frame tries again.
            border = null;
        }

    }

    @Override
    public JAVARuntime.UIRect toJAVARuntime() {
        // Returns the same wrapper for the life of this component once it has been created.
        return run == null ? run = new JAVARuntime.UIRect(this) : run;
    }


    /**
     * Script-visible properties of UIRect, filled by `initInterpreteList`; it stays null until
     * that runs.
     */
    public static CD[] dictionary;

    //CONSTRUCTERS

    public static List<CD> constructors;

    /**
     * Registers seven script properties (enabled, rotation, left, right, top, bottom, layer). Each
     * has a getter and setter that check that the instance variable is a non-null UIRect and log
     * to the console otherwise. It then builds the constructor list.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<CD>();

        dictionary.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {

            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.type == Variable.Type.UIRect) {
                    if (instance.uiRect != null) {
                        return new Variable("_nv", ((UIRect) instance.uiRect).enabled);

                    } else {
                        Core.console.LogError("Trying to get enable on a null " + UIRect.SERIALIZED_NAME);
                    }
                } else {
                    Core.console.LogError("Trying to get enable on a null " + UIRect.SERIALIZED_NAME);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                if (instance != null && instance.type == Variable.Type.UIRect) {
                    if (instance.uiRect != null) {

                        if (newvalue != null && newvalue.type == Variable.Type.Boolean) {
                            // A Boolean variable holding no value is treated as false and written
                            // back into the variable itself before it is applied.
                            if (newvalue.booolean_value == null) {
                                newvalue.booolean_value = false;
                            }
                            ((UIRect) instance.uiRect).enabled = newvalue.booolean_value;

                        } else {
                            Core.console.LogError("Trying to set enable on a null " + UIRect.SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                        }
                    } else {
                        Core.console.LogError("Trying to set enable on a null " + UIRect.SERIALIZED_NAME);
                    }
                } else {
                    Core.console.LogError("Trying to set enable on a null " + UIRect.SERIALIZED_NAME);
                }
            }
        }));

        dictionary.add(new CD("rotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                    // Wraps the component's own rotation field, so the script receives whatever
                    // object the Variable constructor makes of it.
                    return new Variable("_nv", instance.uiRect.rotation);
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + (instance != null ? instance.type : null));
                }
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                // Unlike the other setters, a null or non-UIRect instance here returns without
                // logging anything.
                if (instance != null && instance.type == Variable.Type.UIRect) {
                    if (instance.uiRect != null) {
                        if (newvalue != null) {
                            if (newvalue.type == Variable.Type.Quaternion) {
                                // Stores the script variable's quaternion object itself in the
                                // field, with no conversion.
                                instance.uiRect.rotation = newvalue.quaternion_value;
                            } else {
                                Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Quaternion + " ) Provided type ( " + newvalue.type + " )");
                            }
                        } else {
                            Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                        }
                    }
                }
            }
        }));

        dictionary.add(new CD("left", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null) {
                    if (instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                        return new Variable("_nv", instance.uiRect.left);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + instance.name + " ) TYPE ( " + instance.getTypeName() + " ) ");
                    }
                } else {
                    Core.console.LogError("NS Fatal error: left was called on a null UIRect.");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                // All four preconditions share one else branch, so a wrong-typed instance is
                // reported with the same null-variable message as a null one.
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null && newvalue != null) {
                    if (newvalue.type == Variable.Type.Float) {
                        // Float values are truncated toward zero by the cast, so 12.9 becomes 12
                        // and -3.7 becomes -3.
                        instance.uiRect.left = (int) newvalue.float_value;
                    } else if (newvalue.type == Variable.Type.Int) {
                        instance.uiRect.left = newvalue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newvalue.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        dictionary.add(new CD("right", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null) {
                    if (instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                        return new Variable("_nv", instance.uiRect.right);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + instance.name + " ) TYPE ( " + instance.getTypeName() + " ) ");
                    }
                } else {
                    Core.console.LogError("NS Fatal error: right was called on a null UIRect.");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null && newvalue != null) {
                    if (newvalue.type == Variable.Type.Float) {
                        instance.uiRect.right = (int) newvalue.float_value;
                    } else if (newvalue.type == Variable.Type.Int) {
                        instance.uiRect.right = newvalue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newvalue.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        dictionary.add(new CD("top", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null) {
                    if (instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                        return new Variable("_nv", instance.uiRect.top);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + instance.name + " ) TYPE ( " + instance.getTypeName() + " ) ");
                    }
                } else {
                    Core.console.LogError("NS Fatal error: top was called on a null UIRect.");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null && newvalue != null) {
                    if (newvalue.type == Variable.Type.Float) {
                        instance.uiRect.top = (int) newvalue.float_value;
                    } else if (newvalue.type == Variable.Type.Int) {
                        instance.uiRect.top = newvalue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newvalue.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        dictionary.add(new CD("bottom", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null) {
                    if (instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                        return new Variable("_nv", instance.uiRect.bottom);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + instance.name + " ) TYPE ( " + instance.getTypeName() + " ) ");
                    }
                } else {
                    Core.console.LogError("NS Fatal error: bottom was called on a null UIRect.");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null && newvalue != null) {
                    if (newvalue.type == Variable.Type.Float) {
                        instance.uiRect.bottom = (int) newvalue.float_value;
                    } else if (newvalue.type == Variable.Type.Int) {
                        instance.uiRect.bottom = newvalue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newvalue.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        dictionary.add(new CD("layer", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null) {
                    if (instance.type == Variable.Type.UIRect && instance.uiRect != null) {
                        return new Variable("_nv", instance.uiRect.layer);
                    } else {
                        Core.console.LogError("INVALID VARIABLE TYPE NAME( " + instance.name + " ) TYPE ( " + instance.getTypeName() + " ) ");
                    }
                } else {
                    Core.console.LogError("NS Fatal error: layer was called on a null UIRect.");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable newvalue) {
                if (instance != null && instance.type == Variable.Type.UIRect && instance.uiRect != null && newvalue != null) {
                    if (newvalue.type == Variable.Type.Float) {
                        instance.uiRect.layer = (int) newvalue.float_value;
                    } else if (newvalue.type == Variable.Type.Int) {
                        instance.uiRect.layer = newvalue.int_value;
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + newvalue.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));


        // Publishes the list as an array; running this again replaces both the array and the
        // constructor list.
        UIRect.dictionary = dictionary.toArray(new CD[dictionary.size()]);


        //Constructers

        getConstructors();
    }

    /**
     * Registers the scripted `UIRect()` constructor. It creates a new component with the default
     * square and layer 0, and it is not attached to any object.
     */
    public static void getConstructors() {
        constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("UIRect()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                if (data.getParent() != null) {

                    // Only answers when the call's parent variable is a `new` expression; any
                    // other context, or a missing parent, yields null.
                    if (data.getParent().type == Variable.Type.New) {
                        return new Variable("", new UIRect());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.UIRect)));
    }

    @Override
    public String getTittle() {
        return "UIRect";
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uirect;
    }
}
