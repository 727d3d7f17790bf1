/*
 * Stores an animation as a list of keyframes plus a per-object table of animated channels, and
 * applies it to a GameObject hierarchy by interpolating each keyed object's position, rotation and
 * scale. setFrame picks the two keyframes around a frame number, calculateProgression turns that
 * number into a fraction, and interpolateValues, interpolateBetween and setFrom look up each
 * target by GUID under the root and pass its transform values to the vector and quaternion
 * interpolators. The properties list is built lazily from the keyframes, and the remove*Property
 * methods edit both that list and the keyframe entries so the two stay in step. Playback fields
 * are transient, and the editor inspector rows, the cached runtime wrapper and the static
 * NodeScript dictionary and constructor list expose the animation to the UI and to scripts.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Animation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileGUID;
import com.valrerix.liteengine.Utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Animation implements Serializable {

    /**
     * Keyframes are expected in ascending frameTime order, because setFrame stops at the first
     * keyframe at or past the requested frame and getLength(true) reads the last one.
     */
    @Expose
    public List<Keyframe> frames;

    /**
     * One entry per animated object GUID, with flags for which channels are keyed; it stays null
     * until getProperties first builds it from the keyframes.
     */
    @Expose
    public List<AnimationProperty> properties;

    /**
     * The playback fields are transient, so they are not serialized and reset to these defaults on
     * a loaded animation.
     */
    public transient float frameTime = 0;
    public transient boolean playing = false;
    public transient float speed = 1;
    public transient boolean loop = false;

    @Expose
    public FileGUID fg;

    /**
     * Path of the source file; getName derives the display name from it.
     */
    public transient String file;

    /**
     * properties is left null so getProperties generates it from the keyframes on first access.
     */
    public Animation() {
        super();
        frames = new ArrayList<>();
    }

    /**
     * The given list is stored directly rather than copied, so later changes to the caller's list
     * show up in this animation.
     */
    public Animation(List<Keyframe> frames) {
        this.frames = frames;
    }

    /**
     * Applies the first keyframe whose frameTime is at or past the frame, paired with the keyframe
     * before it; with keyframes at 0, 10 and 20 and frame 15, index 2 matches and the pair (10,
     * 20) is used. A frame past the last keyframe matches nothing and leaves every object
     * unchanged.
     */
    public void setFrame(GameObject root, int frame) {
        if (root == null || root.transform == null) return;
        if (frames == null || frames.size() <= 0) return;
        for (int i = 0; i < frames.size(); i++) {
            Keyframe current = frames.get(i);
            if (current == null) continue;
            if (current.frameTime >= frame) {
                // At index 0 there is no earlier keyframe, so the first two keyframes are used
                // instead; a lone keyframe is applied on its own with progression 0.
                if (i > 0) {
                    calculateProgression(root, frames.get(i - 1), current, frame);
                } else {
                    if (frames.size() >= 2) {
                        calculateProgression(root, frames.get(0), frames.get(1), frame);
                    } else {
                        calculateProgression(root, frames.get(0), null, frame);
                    }
                }
                // Stopping here ensures only one keyframe pair is applied per call.
                return;
            }
        }

    }

    /**
     * Drops an object from the animation completely: its property row and every keyframe entry
     * carrying its GUID.
     */
    public void removeObjectProperty(String guid) {
        int index = -1;
        for (int i = 0; i < getProperties().size(); i++) {
            AnimationProperty p = getProperties().get(i);
            // index is overwritten on each match, so only the last matching property is removed.
            if (p.objectUID.equals(guid)) {
                index = i;
            }
        }

        if (index > -1) {
            getProperties().remove(index);
        }

        for (Keyframe f : frames) {
            if (f == null) continue;
            // Matching positions are collected first because removing inside the for-each loop
            // would throw ConcurrentModificationException.
            List<Integer> indexes = new ArrayList<>();
            int i = 0;
            for (FrameEntry ff : f.entryList) {
                if (ff == null) {
                    i++;
                    continue;
                }
                if (ff.objectUID.equals(guid)) {
                    indexes.add(i);
                }
                i++;
            }

            if (indexes.size() > 0) {
                // Removing from the highest index down keeps the lower indexes valid; the int cast
                // selects remove(int) instead of remove(Object).
                for (int k = indexes.size() - 1; k >= 0; k--) f.entryList.remove((int) indexes.get(k));
            }
        }
    }

    /**
     * Clears the position flag and nulls position in each of the object's entries; the entries
     * stay, so rotation and scale keep animating and the interpolators skip the missing position.
     */
    public void removePositionProperty(String guid) {
        for (AnimationProperty p : getProperties()) {
            if (p.objectUID.equals(guid)) p.position = false;
        }

        for (Keyframe f : frames) {
            if (f == null) continue;
            for (FrameEntry ff : f.entryList) {
                if (ff == null) continue;
                if (ff.objectUID.equals(guid)) {
                    ff.transform.position = null;
                }
            }
        }
    }

    /**
     * Same as removePositionProperty, but for the rotation channel.
     */
    public void removeRotationProperty(String guid) {
        for (AnimationProperty p : getProperties()) {
            if (p.objectUID.equals(guid)) p.rotation = false;
        }

        for (Keyframe f : frames) {
            if (f == null) continue;
            for (FrameEntry ff : f.entryList) {
                if (ff == null) continue;
                if (ff.objectUID.equals(guid)) {
                    ff.transform.rotation = null;
                }
            }
        }
    }

    /**
     * Same as removePositionProperty, but for the scale channel.
     */
    public void removeScaleProperty(String guid) {
        for (AnimationProperty p : getProperties()) {
            if (p.objectUID.equals(guid)) p.scale = false;
        }

        for (Keyframe f : frames) {
            if (f == null) continue;
            for (FrameEntry ff : f.entryList) {
                if (ff == null) continue;
                if (ff.objectUID.equals(guid)) {
                    ff.transform.scale = null;
                }
            }
        }
    }


    /**
     * With both keyframes, progression is (frame - a.frameTime) / (b.frameTime - a.frameTime); a
     * at 10, b at 20 and frame 15 give 0.5. With only a it is 0, and with only b it is 1.
     */
    public void calculateProgression(GameObject root, Keyframe a, Keyframe b, int frame) {
        if (a != null && b != null) {
            interpolateValues(root, a, b, (float) (frame - a.frameTime) / (float) (b.frameTime - a.frameTime));
        } else if (a != null) {
            interpolateValues(root, a, null, 0f);
        } else if (b != null) {
            interpolateValues(root, null, b, 1f);
        }
    }

    /**
     * The loop follows a's entries, so an object keyed only in b is not touched when a is present.
     * Objects whose GUID is not found under root are skipped.
     */
    public void interpolateValues(GameObject root, Keyframe a, Keyframe b, float progression) {
        if (a != null && b != null) {
            for (FrameEntry f : a.entryList) {
                if (f == null) continue;

                GameObject targetObject = ObjectUtils.findAnyDGUID(root, f.objectUID);
                if (targetObject == null) continue;

                FrameEntry to = b.getFrameEntryByGUID(f.objectUID);
                // If b has no entry for the object, it is applied from a alone, still with the
                // pair's progression.
                if (to != null) {
                    interpolateBetween(progression, f, targetObject, to);
                } else {
                    setFrom(progression, f, targetObject);
                }
            }

        } else if (a != null) {
            for (FrameEntry f : a.entryList) {
                if (f == null) continue;
                GameObject targetObject = ObjectUtils.findAnyDGUID(root, f.objectUID);
                if (targetObject == null) continue;
                setFrom(progression, f, targetObject);
            }
        } else if (b != null) {
            for (FrameEntry f : b.entryList) {
                if (f == null) continue;
                GameObject targetObject = ObjectUtils.findAnyDGUID(root, f.objectUID);
                if (targetObject == null) continue;
                setFrom(progression, f, targetObject);
            }
        }

    }

    /**
     * Each channel is handled only when both entries carry it; a channel missing on either side
     * leaves the object's current value untouched.
     */
    private void interpolateBetween(float progression, FrameEntry from, GameObject to, FrameEntry rto) {
        if (from.transform == null || rto.transform == null) {
            return;
        }

        if (from.transform.position != null && rto.transform.position != null) {
            VectorUtils.interpolate(from.transform.position, rto.transform.position, progression, to.transform.position, to.transform.position);
        }

        if (from.transform.rotation != null && rto.transform.rotation != null) {
            QuaternionUtils.interpolate(from.transform.rotation, rto.transform.rotation, progression, to.transform.rotation, to.transform.rotation);
        }

        if (from.transform.scale != null && rto.transform.scale != null) {
            VectorUtils.interpolate(from.transform.scale, rto.transform.scale, progression, to.transform.scale, to.transform.scale);
        }
    }

    /**
     * Single-keyframe case: null is passed as the second value together with the given
     * progression, which is 0 when coming from a, 1 when coming from b, or the pair's value when b
     * lacks this object.
     */
    private void setFrom(float progression, FrameEntry from, GameObject to) {

        if (from.transform == null) {
            return;
        }

        if (from.transform.position != null) {
            VectorUtils.interpolate(from.transform.position, null, progression, to.transform.position, to.transform.position);
        }

        if (from.transform.rotation != null) {
            QuaternionUtils.interpolate(from.transform.rotation, null, progression, to.transform.rotation, to.transform.rotation);
        }

        if (from.transform.scale != null) {
            VectorUtils.interpolate(from.transform.scale, null, progression, to.transform.scale, to.transform.scale);
        }
    }


    /**
     * Script-facing wrapper, created once by toJAVARuntime and reused afterwards.
     */
    JAVARuntime.Animation run;

    /**
     * Uses the fast path, which rereads the last keyframe's time.
     */
    public int getLength() {
        return getLength(true);
    }

    /**
     * Last length computed by getLength(true); it stays 0 until that has run on this instance.
     */
    private transient int length;

    /**
     * With fast set, length becomes the last keyframe's frameTime (keyframes at 0, 10, 30 give
     * 30). With fast unset, or with no frames, the cached value is returned unchanged.
     */
    public int getLength(boolean fast) {
        if (fast) {
            if (frames != null && frames.size() > 0) {
                length = frames.get(frames.size() - 1).frameTime;
            }
        }
        return length;
    }

    public List<AnimationProperty> getProperties() {
        // The new list is assigned before generateProperties runs, because generateProperties
        // calls getProperty, which calls back into getProperties; assigning it first stops that
        // loop from recursing.
        if (properties == null) {
            properties = new LinkedList<>();
            generateProperties();
        }
        return properties;
    }


    /**
     * Only sets flags to true and never clears them, so a channel still present in any entry turns
     * its flag back on. Each object that appears in any keyframe gets a property through
     * getProperty.
     */
    public void generateProperties() {
        for (Keyframe f : frames) {
            if (f == null) {
                continue;
            }

            for (FrameEntry ff : f.entryList) {
                if (ff == null) continue;
                AnimationProperty a = getProperty(ff.objectUID);
                if (ff.transform.position != null) a.position = true;
                if (ff.transform.rotation != null) a.rotation = true;
                if (ff.transform.scale != null) a.scale = true;
            }
        }
    }

    /**
     * Returns the existing property for the GUID, or appends a new one, so this path never creates
     * a second row for the same object.
     */
    public AnimationProperty getProperty(String guid) {
        for (AnimationProperty ap : getProperties()) {
            if (ap.objectUID.equals(guid)) return ap;
        }

        AnimationProperty ap = new AnimationProperty(guid);
        getProperties().add(ap);
        return ap;
    }

    /**
     * Collects the object's entries keyframe by keyframe. With create, a keyframe that has none
     * gets one from insertFrameEntryByGUID; for keyframes A (keyed) and B (not keyed), false gives
     * [A's entry] and true gives [A's entry, B's new entry].
     */
    public List<FrameEntry> getAllFrameEntryFromGUID(String guid, boolean create) {
        List<FrameEntry> out = new LinkedList<>();
        for (Keyframe f : frames) {
            if (f == null) {
                continue;
            }
            boolean found = false;
            for (FrameEntry e : f.entryList) {
                if (e == null) continue;
                if (e.objectUID.equals(guid)) {
                    out.add(e);
                    found = true;
                }
            }
            if (!found && create) {
                out.add(f.insertFrameEntryByGUID(guid));
            }
        }
        return out;
    }

    /**
     * Builds the inspector rows: a note row, then for each property whose object is found under
     * root, a header row with the object's name, followed by an indented row for each flagged
     * channel. Returns an empty list when context or root is null.
     */
    public List<InsEntry> getPropertiesEntries(Context context, GameObject root) {
        List<InsEntry> out = new LinkedList<>();
        if (context == null || root == null) return out;

        out.add(new InsEntry(context.getResources().getString(R.string.activity_ae_tlpnote), 16));

        {//Building properties
            // Regenerating first makes objects and channels keyed since the last build appear as
            // rows.
            generateProperties();
            for (AnimationProperty a : getProperties()) {
                GameObject g = ObjectUtils.findAnyDGUID(root, a.objectUID);
                if (g == null || g.transform == null) continue;
                // These callbacks capture a and g and run later, when the row view is created; the
                // remove buttons change the data but do not rebuild this list.
                out.add(new InsEntry(new CustomViewCallbacks() {
                    @Override
                    public void onCreate(View v, Context context, InsEntry entry) {
                        LinearLayout left = (LinearLayout) v.findViewById(R.id.leftspace);
                        // Indent 0 marks the object header row; channel rows below use 1.
                        setLeftSpace(left, context, 0);
                        {
                            TextView t = (TextView) v.findViewById(R.id.name);
                            if (t != null) {
                                t.setText(g.transform.name);
                            }
                        }
                        {
                            ImageView imView = (ImageView) v.findViewById(R.id.remove);
                            if (imView != null) {
                                imView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removeObjectProperty(a.objectUID);
                                    }
                                });
                            }
                        }
                    }
                }, R.layout.inspector_ae_atlproperties, null));
                // A channel row is added only when that channel's flag is set.
                if (a.position) {
                    out.add(new InsEntry(new CustomViewCallbacks() {
                        @Override
                        public void onCreate(View v, Context context, InsEntry entry) {
                            LinearLayout left = (LinearLayout) v.findViewById(R.id.leftspace);
                            setLeftSpace(left, context, 1);
                            {
                                ImageView im = (ImageView) v.findViewById(R.id.icon);
                                ImageUtils.setFromResources(im, R.drawable.axis_position, context);
                            }
                            {
                                TextView t = (TextView) v.findViewById(R.id.name);
                                if (t != null) {
                                    t.setText("position");
                                }
                            }
                            {
                                ImageView imView = (ImageView) v.findViewById(R.id.remove);
                                if (imView != null) {
                                    imView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removePositionProperty(a.objectUID);
                                        }
                                    });
                                }
                            }
                        }
                    }, R.layout.inspector_ae_atlproperties, null));

                }
                if (a.rotation) {
                    out.add(new InsEntry(new CustomViewCallbacks() {
                        @Override
                        public void onCreate(View v, Context context, InsEntry entry) {
                            LinearLayout left = (LinearLayout) v.findViewById(R.id.leftspace);
                            setLeftSpace(left, context, 1);
                            {
                                ImageView im = (ImageView) v.findViewById(R.id.icon);
                                ImageUtils.setFromResources(im, R.drawable.axis_rotation, context);
                            }
                            {
                                TextView t = (TextView) v.findViewById(R.id.name);
                                if (t != null) {
                                    t.setText("rotation");
                                }
                            }
                            {
                                ImageView imView = (ImageView) v.findViewById(R.id.remove);
                                if (imView != null) {
                                    imView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removeRotationProperty(a.objectUID);
                                        }
                                    });
                                }
                            }
                        }
                    }, R.layout.inspector_ae_atlproperties, null));

                }
                if (a.scale) {
                    out.add(new InsEntry(new CustomViewCallbacks() {
                        @Override
                        public void onCreate(View v, Context context, InsEntry entry) {
                            LinearLayout left = (LinearLayout) v.findViewById(R.id.leftspace);
                            setLeftSpace(left, context, 1);
                            {
                                ImageView im = (ImageView) v.findViewById(R.id.icon);
                                ImageUtils.setFromResources(im, R.drawable.axis_scale, context);
                            }
                            {
                                TextView t = (TextView) v.findViewById(R.id.name);
                                if (t != null) {
                                    t.setText("scale");
                                }
                            }
                            {
                                ImageView imView = (ImageView) v.findViewById(R.id.remove);
                                if (imView != null) {
                                    imView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            removeScaleProperty(a.objectUID);
                                        }
                                    });
                                }
                            }
                        }
                    }, R.layout.inspector_ae_atlproperties, null));

                }
            }
        }


        return out;
    }

    /**
     * The width is the wo_object_height dimension times size, so 0 collapses the spacer and 1
     * indents by one unit. The existing layout params object is changed in place, and a null view
     * is skipped.
     */
    private void setLeftSpace(LinearLayout left, Context context, int size) {
        if (left != null) {
            LinearLayout.LayoutParams prm = (LinearLayout.LayoutParams) left.getLayoutParams();
            prm.width = context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * size;
        }

    }

    /**
     * Returns the text after the last slash, so "anims/walk.anim" gives "walk.anim"; a path with
     * no slash is returned whole.
     */
    public String getName() {
        String out = file;
        if (out.contains("/")) out = out.substring(file.lastIndexOf("/") + 1);
        return out;
    }

    public String getFile() {
        return file;
    }

    /**
     * Logs each keyframe through its logDump method.
     */
    public void dump() {
        for (Keyframe f : frames) {
            f.logDump();
        }
    }

    /**
     * Restarts from frame 0 and clears looping.
     */
    public void play() {
        frameTime = 0;
        playing = true;
        loop = false;
    }

    /**
     * Unlike play, this keeps the current frameTime, so playback resumes from where it was.
     */
    public void playInLoop() {
        playing = true;
        loop = true;
    }

    public void stop() {
        playing = false;
        loop = false;
        frameTime = 0;
    }

    /**
     * Only clears looping; playing stays true.
     */
    public void stopLoop() {
        loop = false;
    }

    public void setSpeed(float f) {
        speed = f;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Creates the wrapper on first call and returns the same instance afterwards.
     */
    public JAVARuntime.Animation toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Animation(this);
        }

        return run;
    }

    /**
     * Script-visible members of Animation; null until initInterpreteList runs.
     */
    public static CD[] dictionary;

    /**
     * Builds the speed property and six zero-argument methods that each return a Boolean, then
     * builds the constructor list. It has to run before scripts use dictionary or constructors,
     * and calling it again replaces both.
     */
    public static void initInterpreteList() {
        List<CD> l = new ArrayList<>();
        l.add(new CD("speed", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts parent, Variable variable) {
                // Only Animation variables are accepted; any other type is logged and yields null.
                if (variable.type == Variable.Type.Animation) {
                    if (variable.animation_value != null) {
                        return new Variable("_nv", variable.animation_value.speed);
                    } else {
                        Core.console.LogError("Trying to call speed on a null Animation");
                        return null;
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type + " Expected " + Variable.Type.Animation);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts parent, Variable variable, Variable in) {
                if (variable != null && in != null) {
                    if (variable.animation_value != null) {
                        // Accepts Float or Int, and an Int is widened to float (2 becomes 2.0).
                        // Any other type is logged and speed is left unchanged.
                        if (in.type == Variable.Type.Float) {
                            variable.animation_value.speed = in.float_value;
                        } else if (in.type == Variable.Type.Int) {
                            variable.animation_value.speed = in.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + in.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call speed on a null Animation");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Returns true once the animation has been reached, and false after logging an error when
        // the parent or its animation is null.
        l.add(new CD(new Caller("play()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        caller.getParent().animation_value.play();
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: trying to play() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to play() on a null Animation.");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        l.add(new CD(new Caller("playInLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        caller.getParent().animation_value.playInLoop();
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: trying to playInLoop() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to playInLoop() on a null Animation.");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        l.add(new CD(new Caller("stop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        caller.getParent().animation_value.stop();
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: trying to stop() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to stop() on a null Animation.");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        l.add(new CD(new Caller("stopLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        caller.getParent().animation_value.stopLoop();
                        return new Variable("", true);
                    } else {
                        Core.console.LogError("NS Error: trying to stopLoop() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to stopLoop() on a null Animation.");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // A false result can mean either not playing or no animation; only the console error tells
        // the two apart.
        l.add(new CD(new Caller("isPlaying()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        return new Variable("", caller.getParent().animation_value.isPlaying());
                    } else {
                        Core.console.LogError("NS Error: trying to isPlaying() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to isPlaying() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        l.add(new CD(new Caller("isLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getParent() != null) {
                    if (caller.getParent().animation_value != null) {
                        return new Variable("", caller.getParent().animation_value.isLoop());
                    } else {
                        Core.console.LogError("NS Error: trying to isLoop() on a null Animation.");
                    }
                } else {
                    Core.console.LogError("NS Error: trying to isLoop() on a null Animation.");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        dictionary = l.toArray(new CD[l.size()]);

        getConstructors();
    }

    /**
     * Script constructors for Animation; filled by getConstructors.
     */
    public static List<CD> constructors;

    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Animation()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // A new empty Animation is built only when the parent variable has type New;
                // otherwise the call yields null.
                if (caller.getParent() != null && caller.getParent().type == Variable.Type.New) {
                    return new Variable("", new Animation());
                } else {
                    return null;
                }
            }
        }, 0, Variable.Type.Animation)));
    }

}
