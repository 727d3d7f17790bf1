/*
 * Plays one sound file through an Android MediaPlayer while the game runs, with separate left and
 * right gains. Each update adds a Player entry holding the object's global position to
 * engine.soundEngine.players. The sound engine fills leftVolume and rightVolume from that entry,
 * and the next update multiplies them by volume and applies them. When the game stops, update
 * rewinds and clears started, so playOnStart fires again on the next run, while disabledUpdate
 * only pauses. play creates the MediaPlayer lazily and reuses it while soundFile is unchanged; it
 * is released when loading fails or the component is discarded.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.liteengine.Engines.Sound.PipeLines.Player;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A sound source. Each frame it registers with the sound engine, which computes leftVolume and
 * rightVolume from the listener; the next update applies them to its MediaPlayer. Playback only
 * runs while the game runs.
 */
public class SoundPlayer extends Component implements Serializable {
    /**
     * Passed to the superclass and returned as the title.
     */
    public static final String SERIALIZED_NAME = "SoundPlayer";

    /**
     * A project file, or an asset path starting with "@@ASSET@@".
     */
    @Expose
    public String soundFile = "";
    /**
     * Fires once per run, on the first update in which the game is running.
     */
    @Expose
    public boolean playOnStart = true;
    /**
     * Applied only inside play, so a change while the sound is playing takes effect at the next
     * play call.
     */
    @Expose
    public boolean loop = false;
    /**
     * Multiplies both channel gains; with volume 0.5 and leftVolume 0.8 the left channel gets 0.4.
     */
    @Expose
    public float volume = 1;
    /**
     * Beyond half this distance from the listener the sound is silent.
     */
    @Expose
    public float diameter = 20;

    /**
     * Both start at 0f, so until something assigns them, play and update set the MediaPlayer to
     * silence.
     */
    public transient float leftVolume;
    public transient float rightVolume;

    /**
     * Null until play loads a file, and null again after release.
     */
    private transient MediaPlayer mediaPlayer;
    /**
     * The soundFile the current MediaPlayer was prepared with; play reloads whenever soundFile
     * differs from it.
     */
    private transient String loadedFile;
    /**
     * True once playOnStart has been handled in the current run.
     */
    private transient boolean started;

    public SoundPlayer() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.update(gameObject, engine, context, fromEditor);
        // A new Player entry is added on every update, including frames where the game is stopped.
        if (engine != null && engine.soundEngine != null && engine.soundEngine.players != null) {
            engine.soundEngine.players.add(new Player(this, gameObject.transform.getGlobalPosition()));
        }

        if (!Core.gameController.gameRunning) {
            // Rewinds without releasing, so the loaded file is reused on the next run.
            stop();
            started = false;
            return;
        }

        if (playOnStart && !started) {
            started = true;
            // With an empty soundFile play returns at once but started stays true, so a file
            // assigned later in the same run does not auto-play.
            play(context);
        }

        // Gains are reapplied every frame; MediaPlayer throws IllegalStateException in some
        // states, and that frame's update is then dropped.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(leftVolume * volume, rightVolume * volume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean fromEditor) {
        super.disabledUpdate(gameObject, engine, context, fromEditor);
        // Keeps the position, but re-enabling does not resume, because started is already true;
        // play must be called again.
        pause();
    }

    /**
     * Starts the sound from the current position, loading the file first when it changed. A file
     * that cannot be read is logged and nothing plays.
     */
    public void play(Context context) {
        // No player is created for a null or empty file name.
        if (soundFile == null || soundFile.isEmpty()) return;
        try {
            // For the same, already loaded file the prepared player is reused and start continues
            // from its current position.
            if (mediaPlayer == null || !soundFile.equals(loadedFile)) {
                // Frees the previous player before a different file is loaded.
                release();
                mediaPlayer = new MediaPlayer();
                String project = Core.projectController.getLoadedProjectLocation(context);
                String asset = null;
                // Strips the mark and any leading slash, since asset paths are relative: the mark
                // followed by "/sfx/hit.wav" becomes "sfx/hit.wav".
                if (soundFile.startsWith(ClassExporter.ASSET_MARK)) {
                    asset = soundFile.substring(ClassExporter.ASSET_MARK.length());
                    if (asset.startsWith("/")) asset = asset.substring(1);
                } else if (project.startsWith(ClassExporter.ASSET_MARK)) {
                    // A compiled game's project lies in the assets.
                    asset = project.substring(ClassExporter.ASSET_MARK.length()) + "/" + soundFile;
                }
                if (asset != null) {
                    // openFd fails on compressed assets; that exception reaches the catch below
                    // and is logged.
                    AssetFileDescriptor fd = context.getAssets().openFd(asset);
                    // Offset and length are needed because the descriptor covers the whole package
                    // file, not only this asset.
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    fd.close();
                } else {
                    // A plain project file, for example "<project>/Sounds/a.mp3" for soundFile
                    // "Sounds/a.mp3".
                    mediaPlayer.setDataSource(project + "/" + soundFile);
                }
                // Synchronous prepare blocks the calling thread until the file is decoded and
                // ready.
                mediaPlayer.prepare();
                // Set only after prepare succeeds, so a failed load leaves loadedFile null and the
                // next play tries again.
                loadedFile = soundFile;
            }
            // Looping and gains are applied on every play, not only when a new file is loaded.
            mediaPlayer.setLooping(loop);
            mediaPlayer.setVolume(leftVolume * volume, rightVolume * volume);
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure is logged and the player released, so the next play starts from a fresh
            // MediaPlayer.
            Core.console.LogError("SoundPlayer could not play " + soundFile + ": " + e.getMessage());
            release();
        }
    }

    public void pause() {
        try {
            // Pausing is attempted only while playing; a player in an invalid state is left as it
            // is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Stops and rewinds; the next play starts from the beginning.
     */
    public void stop() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                // Rewinds even when the sound is already paused, so a later play starts at the
                // beginning.
                mediaPlayer.seekTo(0);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public boolean isPlaying() {
        try {
            // False when there is no player or when it is in a state that rejects the query.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // Frees the native player; every later use has to go through play, which builds a new
            // one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so the next play reloads even if soundFile is unchanged.
        loadedFile = null;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Released before the superclass discards the component, so the native player does not
        // outlive it.
        release();
        super.turnGarbage(engine, context);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no entries are built.
        if (context == null) return entries;

        // Each entry reads and writes this component's fields directly; edits reach the player at
        // the next play or update.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A new file name takes effect at the next play, which sees it differ from
                // loadedFile and reloads.
                if (variable != null) soundFile = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("", soundFile == null ? "" : soundFile);
            }
        }, "Sound", InsEntry.Type.InputFile, FormatDictionaries.SOUND));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) playOnStart = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", playOnStart);
            }
        }, "Play on start", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) loop = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", loop);
            }
        }, "Loop", InsEntry.Type.SingleLineBoolean));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) volume = variable.float_value;
            }

            @Override
            public Variable get() {
                // Passed as text, so 1.0f shows as "1.0".
                return new Variable("", volume + "");
            }
        }, "Volume", InsEntry.Type.Float));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // diameter is only stored here; this class never reads it.
                if (variable != null) diameter = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", diameter + "");
            }
        }, "Diameter", InsEntry.Type.Float));

        return entries;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Copies only the settings; the copy has no player and loads its file on its own first
        // play.
        SoundPlayer player = new SoundPlayer();
        player.soundFile = soundFile;
        player.playOnStart = playOnStart;
        player.loop = loop;
        player.volume = volume;
        player.diameter = diameter;
        return player;
    }

    @Override
    public Type getType() {
        return Type.SoundPlayer;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_light;
    }

    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * The script members of SoundPlayer, then its constructor.
     */
    public static void initInterpreteList() {
        List<CD> dictionary = new ArrayList<>();

        // Script members in order: volume, loop, play, pause, stop and isPlaying.
        dictionary.add(new CD("volume", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.soundPlayer != null) {
                    return new Variable("_nv", instance.soundPlayer.volume);
                }
                // After logging, the script receives null as the value.
                Core.console.LogError("NS Error: volume was read on a null SoundPlayer");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                // Ints are widened to float, so a script value 2 becomes 2.0f; any other type is
                // logged and volume is left as it was.
                if (instance != null && instance.soundPlayer != null && value != null && (value.type == Variable.Type.Float || value.type == Variable.Type.Int)) {
                    instance.soundPlayer.volume = (value.type == Variable.Type.Float ? value.float_value : value.int_value);
                } else {
                    Core.console.LogError("SETTER ERROR: SoundPlayer.volume expects Float or Int");
                }
            }
        }));

        dictionary.add(new CD("loop", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts nscripts, Variable instance) {
                if (instance != null && instance.soundPlayer != null) {
                    return new Variable("_nv", instance.soundPlayer.loop);
                }
                Core.console.LogError("NS Error: loop was read on a null SoundPlayer");
                return null;
            }

            @Override
            public void set(ObjectScripts nscripts, Variable instance, Variable value) {
                // A Boolean variable with a null value is rejected like a wrong type.
                if (instance != null && instance.soundPlayer != null && value != null && value.type == Variable.Type.Boolean && value.booolean_value != null) {
                    instance.soundPlayer.loop = value.booolean_value;
                } else {
                    Core.console.LogError("SETTER ERROR: SoundPlayer.loop expects Boolean");
                }
            }
        }));

        dictionary.add(new CD(new Caller("play()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().soundPlayer != null) {
                    // Uses the sound engine's context for the asset and project lookup; true means
                    // play was reached, even if loading then failed and was only logged.
                    pl.getParent().soundPlayer.play(pl.getEngine().soundEngine.context);
                    return new Variable("", true);
                }
                Core.console.LogError("NS Error: play() was called on a null SoundPlayer");
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        dictionary.add(new CD(new Caller("pause()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().soundPlayer != null) {
                    // True means a player component was reached, not that it was playing before
                    // the call.
                    pl.getParent().soundPlayer.pause();
                    return new Variable("", true);
                }
                Core.console.LogError("NS Error: pause() was called on a null SoundPlayer");
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        dictionary.add(new CD(new Caller("stop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().soundPlayer != null) {
                    pl.getParent().soundPlayer.stop();
                    return new Variable("", true);
                }
                Core.console.LogError("NS Error: stop() was called on a null SoundPlayer");
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        dictionary.add(new CD(new Caller("isPlaying()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().soundPlayer != null) {
                    // Reflects the MediaPlayer state directly, so it is false before the first
                    // play and after a failed load.
                    return new Variable("", pl.getParent().soundPlayer.isPlaying());
                }
                Core.console.LogError("NS Error: isPlaying() was called on a null SoundPlayer");
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // Published only after all six members have been added.
        SoundPlayer.dictionary = dictionary.toArray(new CD[dictionary.size()]);

        constructors = new ArrayList<>();
        // A zero-argument constructor whose result type is SoundPlayer.
        constructors.add(new CD(new Caller("SoundPlayer()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only "new SoundPlayer()" builds one.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New) {
                    return new Variable("", new SoundPlayer());
                }
                // Any other call shape, such as the name without new, yields null.
                return null;
            }
        }, 0, Variable.Type.SoundPlayer)));
    }
}
