/*
 * Plays keyframe animations, loaded from the .anim paths in animationFiles, on the object that
 * holds this component. Each update first syncs the cached animation list with the path list
 * through getAnimationsList, then advances every playing animation by the frame time and poses the
 * object. That same cached list serves name and index lookups, saving to disk, the animation
 * editor list and the editor hooks. Inspector entries edit animationFiles directly, and the next
 * sync picks up the change. Only the path list is saved; loaded animations, the unreadable cache,
 * the edited animation and the context are transient.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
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
import com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays the animations listed in its .anim files on the object it sits on. Playing animations
 * advance FRAMES_PER_SECOND keyframe frames per second times their speed.
 */
public class AnimationPlayer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "AnimationPlayer";
    /**
     * Example: with a deltaTime of 0.02 and a speed of 2, frameTime grows by 0.02 * 30 * 2 = 1.2
     * frames per update. A negative speed runs the animation backward.
     */
    public static final int FRAMES_PER_SECOND = 30;

    /**
     * This list is the only state that is saved and cloned. Its order is not the order used by
     * findAnimation(int), which follows the loaded list.
     */
    @Expose
    public List<String> animationFiles = new ArrayList<>();

    /**
     * Stays null until the first getAnimationsList call, which creates it together with
     * unreadable.
     */
    private transient List<Animation> animations;
    /**
     * Files that failed to load, so they are not read again every frame.
     */
    private transient List<String> unreadable;
    /**
     * The animation shown in the animation editor.
     */
    private transient Animation editing;
    /**
     * The last context the player was given, used to read the animation files.
     */
    private transient Context context;

    /**
     * SERIALIZED_NAME equals the simple class name, which is how Component.deserialize finds this
     * class again.
     */
    public AnimationPlayer() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        // The superclass stores the GameObject, which the editor hooks later pass on.
        super.update(gameObject, engine, context, fromEditor);
        // The context is stored before getAnimationsList runs, because load reads newly listed
        // files with it.
        this.context = context;
        for (Animation a : getAnimationsList()) {
            if (a != null && a.playing) advance(a, gameObject);
        }
    }

    /**
     * Moves the animation on by this frame's time and poses the object. At either end a looping
     * animation wraps around; any other stops on its last frame.
     */
    private void advance(Animation a, GameObject root) {
        int length = a.getLength();
        // frameTime is fractional and keeps the part-frames between updates.
        a.frameTime += Time.deltaTime * FRAMES_PER_SECOND * a.speed;

        // Only values strictly beyond the range wrap or stop, so a frameTime equal to length shows
        // the last frame. Example with length 30: 29.5 + 1.2 = 30.7 wraps to ((30.7 % 30) + 30) %
        // 30 = 0.7. Going backward, -0.8 wraps to 29.2.
        if (a.frameTime > length || a.frameTime < 0) {
            // The length > 0 check keeps the modulo off a zero length, where a float modulo gives
            // NaN. A zero-length looping animation therefore stops instead.
            if (a.loop && length > 0) {
                a.frameTime = ((a.frameTime % length) + length) % length;
            } else {
                // A non-looping animation clamps to frame 0 when it runs backward past the start
                // and to length when it runs past the end. It then stops, and the return skips the
                // final setFrame.
                a.setFrame(root, a.frameTime < 0 ? 0 : length);
                a.stop();
                return;
            }
        }
        // The frame index is truncated, so 0.7 shows frame 0 and 29.2 shows frame 29.
        a.setFrame(root, (int) a.frameTime);
    }

    /**
     * Loads each listed file once; files that fail to load are left out until the list changes.
     */
    public List<Animation> getAnimationsList() {
        if (animations == null) {
            animations = new ArrayList<>();
            unreadable = new ArrayList<>();
        }
        // Runs on every update, and each pass scans every path against every loaded animation. A
        // path listed twice is loaded only once, thanks to the loaded check.
        for (String file : animationFiles) {
            // A failed path is skipped until an inspector entry sets or adds that same path, which
            // removes it from unreadable.
            if (file == null || file.isEmpty() || unreadable.contains(file)) continue;
            boolean loaded = false;
            for (Animation a : animations) {
                if (file.equals(a.file)) {
                    loaded = true;
                    break;
                }
            }
            if (!loaded) {
                // load returns null for unparsable JSON, a failed fg comparison or a null result.
                // The path is then remembered as unreadable instead of being read again each
                // frame.
                Animation a = load(file);
                if (a != null) animations.add(a);
                else unreadable.add(file);
            }
        }
        // Animations whose file was taken off the list are dropped.
        for (int i = animations.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) run without shifting entries that are still to
            // be checked. This also drops the old animation after an inspector entry replaces its
            // path.
            if (!animationFiles.contains(animations.get(i).file)) animations.remove(i);
        }
        // The live cached list is returned, so callers share it with update and the editor.
        return animations;
    }

    private Animation load(String file) {
        Animation animation = null;
        try {
            // Only JsonSyntaxException is swallowed here; that case leaves animation null, so the
            // method returns null.
            animation = new Gson().fromJson(Core.classExporter.loadJson(file, context), Animation.class);
        } catch (JsonSyntaxException ignored) {
        }
        if (animation == null) return null;

        // An animation that carries fg must pass compare against the context. A false result
        // reports the path through openInvalidFileLicense, and an exception is printed; either way
        // the animation is rejected.
        if (animation.fg != null) {
            try {
                if (!animation.fg.compare(context)) {
                    Core.eventListeners.openInvalidFileLicense(context, file);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // After loading, frames is never null, even when the file omitted it.
        if (animation.frames == null) animation.frames = new ArrayList<>();
        // The requested path overwrites any file value from the JSON. This path is the key that
        // getAnimationsList matches and removes by.
        animation.file = file;
        return animation;
    }

    /**
     * Finds by file name with or without ".anim" ("walk" and "walk.anim" both match
     * "Files/walk.anim"), or by full path. Returns null when none matches.
     */
    public Animation findAnimation(String name) {
        if (name == null) return null;
        // The first match in loaded order wins, so two animations with the same file name in
        // different folders resolve to the earlier one.
        for (Animation a : getAnimationsList()) {
            if (a.file == null) continue;
            String fileName = a.getName();
            if (name.equals(a.file) || name.equals(fileName) || (name + FormatDictionaries.ANIMATION).equals(fileName)) {
                return a;
            }
        }
        return null;
    }

    public Animation findAnimation(int index) {
        List<Animation> list = getAnimationsList();
        // The index counts the loaded list, which follows first-load order. A negative or
        // too-large index gives null.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Writes every loaded animation back to its file.
     */
    public void saveAnimations(Context context) {
        // The context is stored so that getAnimationsList can load newly listed paths before the
        // save.
        this.context = context;
        for (Animation a : getAnimationsList()) {
            if (a == null || a.file == null) continue;
            // Example: "Files/walk.anim" saves into folder "Files", and "walk.anim" saves into "".
            // The file name comes from getName.
            String folder = a.file.contains("/") ? a.file.substring(0, a.file.lastIndexOf("/")) : "";
            Core.classExporter.exportJson(folder, a.getName(), Core.classExporter.getBuilder().toJson(a), context);
        }
    }

    /**
     * Opens (enter) or closes the animation editor on this player's object, with the animation
     * last chosen in the editor or else the first one.
     */
    public void enterAnimationEditor(Context context, boolean enter) {
        this.context = context;
        if (enter) {
            // The earlier choice is kept only while that animation is still loaded. With no
            // animations, findAnimation(0) gives null, and that null is what the listeners
            // receive.
            if (editing == null || !getAnimationsList().contains(editing)) {
                editing = findAnimation(0);
            }
            // core2controller is called every time; core2AE and core2ATL are called only when they
            // are set.
            Core.eventListeners.core2controller.enterAnimationEditor(gameObject, editing, this);
            if (Core.eventListeners.core2AE != null)
                Core.eventListeners.core2AE.enterAnimationEditor(gameObject, editing, this);
            if (Core.eventListeners.core2ATL != null)
                Core.eventListeners.core2ATL.loadAnimation(editing);
        } else {
            // Leaving is the one hook that also passes the context, and it closes the timeline
            // through exit.
            Core.eventListeners.core2controller.leaveAnimationEditor(gameObject, editing, this, context);
            if (Core.eventListeners.core2AE != null)
                Core.eventListeners.core2AE.leaveAnimationEditor(gameObject, editing, this);
            if (Core.eventListeners.core2ATL != null)
                Core.eventListeners.core2ATL.exit();
        }
    }

    /**
     * Switches animation while the editor is open. core2controller gets enterAnimationEditor
     * again, but core2AE gets changeAnimation.
     */
    private void changeAnimation(Animation animation) {
        editing = animation;
        Core.eventListeners.core2controller.enterAnimationEditor(gameObject, animation, this);
        if (Core.eventListeners.core2AE != null)
            Core.eventListeners.core2AE.changeAnimation(gameObject, animation, this);
        if (Core.eventListeners.core2ATL != null)
            Core.eventListeners.core2ATL.loadAnimation(animation);
    }

    /**
     * The animation list of the animation editor: one button per animation to edit it, and a file
     * entry to add one.
     */
    public List<InsEntry> getAEAL(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;
        this.context = context;

        for (Animation a : getAnimationsList()) {
            // The "> " prefix marks the animation currently being edited.
            String label = a == editing ? "> " + a.getName() : a.getName();
            entries.add(new InsEntry(new ButtonEntryCallback() {
                @Override
                public void onClicked(View view, int position) {
                    // Each button captures its own Animation, so a click edits that object even if
                    // the list has changed since.
                    changeAnimation(a);
                }
            }, label));
        }
        entries.add(addAnimationEntry());
        return entries;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        // One file entry per listed path, labelled by its index in animationFiles.
        for (int i = 0; i < animationFiles.size(); i++) {
            final int index = i;
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    // The list may have shrunk since these entries were built, so the captured
                    // index is checked again.
                    if (variable != null && index < animationFiles.size()) {
                        // Replacing a path does not check for duplicates. Taking the new path out
                        // of unreadable lets a path that failed before be loaded again on the next
                        // sync.
                        animationFiles.set(index, variable.str_value);
                        if (unreadable != null) unreadable.remove(variable.str_value);
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", index < animationFiles.size() ? animationFiles.get(index) : "");
                }
            }, "Animation " + i, InsEntry.Type.InputFile, FormatDictionaries.ANIMATION));
        }
        entries.add(addAnimationEntry());
        return entries;
    }

    private InsEntry addAnimationEntry() {
        return new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The add entry ignores null, empty and already listed paths.
                if (variable != null && variable.str_value != null && !variable.str_value.isEmpty()
                        && !animationFiles.contains(variable.str_value)) {
                    animationFiles.add(variable.str_value);
                    if (unreadable != null) unreadable.remove(variable.str_value);
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "");
            }
        }, "Add animation", InsEntry.Type.InputFile, FormatDictionaries.ANIMATION);
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the path list is copied; the copy loads its own Animation objects, so the playing
        // state and the edited animation do not carry over.
        AnimationPlayer player = new AnimationPlayer();
        player.animationFiles.addAll(animationFiles);
        return player;
    }

    @Override
    public Type getType() {
        return Type.AnimationPlayer;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_material;
    }

    /**
     * The runtime wrapper is created on the first toJAVARuntime call; later calls return that same
     * wrapper.
     */
    JAVARuntime.AnimationPlayer run;

    @Override
    public JAVARuntime.AnimationPlayer toJAVARuntime() {
        return run == null ? run = new JAVARuntime.AnimationPlayer(this) : run;
    }

    /**
     * Both stay null until initInterpreteList fills them.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of AnimationPlayer, then its constructor.
     */
    public static void initInterpreteList() {
        // This local list shadows the static field, which is assigned from it at the end.
        List<CD> dictionary = new ArrayList<>();

        dictionary.add(new CD(new Caller("getAnimation()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Needs a parent that holds an animationPlayer and a non-null first argument. A
                // String argument looks up by name and an Int argument by index. Any other type
                // leaves the animation null and logs an error.
                if (pl.getParent() != null && pl.getParent().animationPlayer != null && pl.getVariables().get(0) != null) {
                    Variable arg = pl.getVariables().get(0);
                    Animation animation = null;
                    if (arg.type == Variable.Type.String) animation = pl.getParent().animationPlayer.findAnimation(arg.str_value);
                    else if (arg.type == Variable.Type.Int) animation = pl.getParent().animationPlayer.findAnimation(arg.int_value);
                    // The animation found comes back wrapped in a Variable named "_nv".
                    if (animation != null) return new Variable("_nv", animation);
                    Core.console.LogError("NS Error: getAnimation() found no animation " + arg.getValue());
                    return null;
                }
                Core.console.LogError("NS Error: getAnimation() needs an AnimationPlayer and a name or index");
                return null;
            }
        }, 1, Variable.Type.Animation)));

        AnimationPlayer.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("AnimationPlayer()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new AnimationPlayer()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new AnimationPlayer());
                }
                // Every other call returns null.
                return null;
            }
        }, 0, Variable.Type.AnimationPlayer)));
    }
}
