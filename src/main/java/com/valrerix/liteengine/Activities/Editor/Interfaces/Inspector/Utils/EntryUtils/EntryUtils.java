/*
 * Builds inspector entry trees that read and write live engine objects through closures. Each axis
 * becomes a Float child entry whose get formats the current field as a string and whose set stores
 * the Variable's float_value. Component builders wrap a Vector entry of these children in a titled
 * InsComponent and add a Reset button. The Reset button copies the reset value and then calls each
 * child's engineToInspectorCallback, so fields that are already drawn refresh without waiting for
 * the next poll. The createVector2 builders return just the Vector entry in a list, with no header
 * or Reset.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class EntryUtils {

    /**
     * Uses R.color.inspector_vector as the header colour.
     */
    public static InsEntry createVector3(String name, final Vector3 vector3, final Vector3 resetVector) {
        return createVector3(name, vector3, resetVector, R.color.inspector_vector);
    }

    /**
     * Each child holds a reference to vector3 itself, so edits take effect on the engine object at
     * once and polls read its current fields.
     */
    public static InsEntry createVector3(String name, final Vector3 vector3, final Vector3 resetVector, int topbarColor) {
        InsEntry pos = new InsEntry(new InsComponent(name, false));
        pos.insComponent.topbarColor = topbarColor;

        // The first argument is null and the array has three empty slots, which the assignments
        // below fill with X, Y and Z in that order.
        final InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);

        rectPosVector.vectorEntries[0] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            vector3.x = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        // A null vector3 makes the field show "0" and not throw.
                        if (vector3 != null)
                            return new Variable("", "" + vector3.x);
                        else
                            return new Variable("", "0");
                    }
                },
                "X",
                InsEntry.Type.Float);


        rectPosVector.vectorEntries[1] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            vector3.y = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (vector3 != null)
                            return new Variable("", "" + vector3.y);
                        else
                            return new Variable("", "0");
                    }
                },
                "Y",
                InsEntry.Type.Float);

        rectPosVector.vectorEntries[2] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            vector3.z = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (vector3 != null)
                            return new Variable("", "" + vector3.z);
                        else
                            return new Variable("", "0");
                    }
                },
                "Z",
                InsEntry.Type.Float);

        // The Vector entry is added before Reset, so Reset appears beneath the axis fields.
        pos.insComponent.entries.add(rectPosVector);

        // Reset ignores its argument and copies the three components from resetVector. Nothing
        // happens if either vector is null.
        pos.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (vector3 != null && resetVector != null) {
                    vector3.x = resetVector.x;
                    vector3.y = resetVector.y;
                    vector3.z = resetVector.z;
                    // The engine callbacks are assigned only when a field is drawn, so they may
                    // still be null here and are checked before each call.
                    if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null)
                        rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null)
                        rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    if (rectPosVector.vectorEntries[2].engineToInspectorCallback != null)
                        rectPosVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));
        // The returned entry wraps the component, and its entries list holds the vector row
        // followed by the Reset button.
        return pos;
    }

    /**
     * Uses R.color.inspector_vector as the header colour.
     */
    public static InsEntry createQuaternion(String name, final Quaternion rot, final Quaternion resetVector) {
        return createQuaternion(name, rot, resetVector, R.color.inspector_vector);
    }

    /**
     * Exposes the rotation as three Euler angles. Each axis set rebuilds the whole quaternion with
     * fromEuler, replacing only its own angle.
     */
    public static InsEntry createQuaternion(String name, final Quaternion rot, final Quaternion resetVector, int topbarColor) {
        InsEntry rotate = new InsEntry(new InsComponent(name, false));
        rotate.insComponent.topbarColor = topbarColor;

        // Holds the three angle fields, filled X, Y and Z below.
        final InsEntry rectRotVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);


        rectRotVector.vectorEntries[0] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null) {
                            try {
                                // The other two angles are read from rot.getEulerAngles() without
                                // calling generateEuler first. Any exception is swallowed, so a
                                // failed set changes nothing visible and reports nothing.
                                rot.fromEuler(var.float_value, rot.getEulerAngles().vector.y, rot.getEulerAngles().vector.z);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            // The Euler angles are recomputed from w, x, y and z before being
                            // read, so the field matches the current quaternion. If anything
                            // throws, the field shows "0".
                            rot.getEulerAngles().generateEuler(rot.w, rot.x, rot.y, rot.z);
                            return new Variable("", "" + rot.getEulerAngles().vector.x);
                        } catch (Exception ex) {
                            return new Variable("", "0");
                        }
                    }
                },
                "X",
                InsEntry.Type.Float, 20);

        rectRotVector.vectorEntries[1] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null) {
                            try {
                                // Keeps X and Z from the stored angles and replaces only Y.
                                rot.fromEuler(rot.getEulerAngles().vector.x, var.float_value, rot.getEulerAngles().vector.z);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public Variable get() {
                        try {
                            rot.getEulerAngles().generateEuler(rot.w, rot.x, rot.y, rot.z);
                            return new Variable("", "" + rot.getEulerAngles().vector.y);
                        } catch (Exception ex) {
                            return new Variable("", "0");
                        }
                    }
                },
                "Y",
                InsEntry.Type.Float, 20);

        rectRotVector.vectorEntries[2] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null) {
                            try {
                                // Keeps X and Y from the stored angles and replaces only Z.
                                rot.fromEuler(rot.getEulerAngles().vector.x, rot.getEulerAngles().vector.y, var.float_value);
                            } catch (Exception ex) {
                            }
                        }

                    }

                    @Override
                    public Variable get() {
                        try {
                            rot.getEulerAngles().generateEuler(rot.w, rot.x, rot.y, rot.z);
                            return new Variable("", "" + rot.getEulerAngles().vector.z);
                        } catch (Exception ex) {
                            return new Variable("", "0");
                        }
                    }
                },
                "Z",
                InsEntry.Type.Float, 20);

        // The angle row comes first and the Reset button follows it.
        rotate.insComponent.entries.add(rectRotVector);

        rotate.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                try {
                    // Copies resetVector into rot. If this throws, the catch skips all three
                    // refreshes.
                    rot.set(resetVector);
                    if (rectRotVector.vectorEntries[0].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    }
                    if (rectRotVector.vectorEntries[1].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    }
                    if (rectRotVector.vectorEntries[2].engineToInspectorCallback != null) {
                        rectRotVector.vectorEntries[2].engineToInspectorCallback.onValueChange();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));

        return rotate;
    }

    /**
     * Two-axis form of createVector3, always using the inspector_vector header colour and closures
     * over VOSVector's x and y.
     */
    public static InsEntry createVector2Component(String name, final Vector2 VOSVector, final Vector2 resetVector) {
        InsEntry pos = new InsEntry(new InsComponent(name, false));
        pos.insComponent.topbarColor = R.color.inspector_vector;

        // Two slots, filled with X and then Y.
        final InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);

        rectPosVector.vectorEntries[0] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.x = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        // A null VOSVector shows as "0".
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.x);
                        else
                            return new Variable("", "0");
                    }
                },
                "X",
                InsEntry.Type.Float);


        rectPosVector.vectorEntries[1] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.y = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.y);
                        else
                            return new Variable("", "0");
                    }
                },
                "Y",
                InsEntry.Type.Float);

        pos.insComponent.entries.add(rectPosVector);

        // Reset copies x and y from resetVector and refreshes any drawn fields. It does nothing
        // when either vector is null.
        pos.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                if (VOSVector != null && resetVector != null) {
                    VOSVector.x = resetVector.x;
                    VOSVector.y = resetVector.y;
                    if (rectPosVector.vectorEntries[0].engineToInspectorCallback != null)
                        rectPosVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    if (rectPosVector.vectorEntries[1].engineToInspectorCallback != null)
                        rectPosVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, "Reset", InsEntry.Type.Button));


        return pos;
    }

    /**
     * Returns a one-element list holding only the unnamed two-axis Vector row, with no component
     * header or Reset.
     */
    public static List<InsEntry> createVector2(final Vector2 VOSVector) {
        List<InsEntry> vector2Component = new LinkedList<>();
        InsEntry rectPosVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);

        rectPosVector.vectorEntries[0] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.x = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.x);
                        else
                            return new Variable("", "0");
                    }
                },
                "X",
                InsEntry.Type.Float);

        rectPosVector.vectorEntries[1] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.y = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.y);
                        else
                            return new Variable("", "0");
                    }
                },
                "Y",
                InsEntry.Type.Float);

        // The list has a single entry, the Vector row, whose two children edit x and y.
        vector2Component.add(rectPosVector);

        return vector2Component;
    }

    /**
     * Same as the unnamed overload, except that name is passed as the Vector entry's first
     * constructor argument where that overload passes null.
     */
    public static List<InsEntry> createVector2(String name, final Vector2 VOSVector) {
        List<InsEntry> vector2Component = new LinkedList<>();
        InsEntry rectPosVector = new InsEntry(name, InsEntry.Type.Vector, new InsEntry[2]);

        rectPosVector.vectorEntries[0] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.x = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.x);
                        else
                            return new Variable("", "0");
                    }
                },
                "X",
                InsEntry.Type.Float);

        rectPosVector.vectorEntries[1] = new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null)
                            VOSVector.y = var.float_value;
                    }

                    @Override
                    public Variable get() {
                        if (VOSVector != null)
                            return new Variable("", "" + VOSVector.y);
                        else
                            return new Variable("", "0");
                    }
                },
                "Y",
                InsEntry.Type.Float);

        // As in the unnamed overload, the list holds only the Vector row.
        vector2Component.add(rectPosVector);

        return vector2Component;
    }

    /**
     * Wraps a listener as a Button entry: invoking set runs onClick, and the Variable passed in is
     * ignored.
     */
    public static InsEntry createButton(String name, final ButtonListener buttonListener){
        final InsEntry button = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable var) {
                // A null listener makes the button a no-op.
                if(buttonListener != null){
                    buttonListener.onClick();
                }
            }

            @Override
            public Variable get() {
                // Buttons hold no value, so get returns null.
                return null;
            }
        }, name, InsEntry.Type.Button);

        return button;
    }

}
