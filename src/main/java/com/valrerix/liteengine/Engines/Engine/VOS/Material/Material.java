/*
 * Holds a material's chosen shader and its parameter values (colors, textures, 2D vectors, floats
 * and notes), keeps those values in step with the shader's declared entries, and builds the OpenGL
 * program for that shader. getShaderV2 resolves the shader by name and runs reloadEntries whenever
 * the name changes or the cached shader is cleared, and getProgram then compiles and links once
 * per shader name, recording compile results in ShaderManager.configs. The inspector rows, the
 * title-based find/set helpers and the script dictionary all read and write the same shadeEntries
 * list. The deprecated colors, texturesFiles and tilling lists are moved into that list by update.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.Material;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceUtils;
import com.valrerix.liteengine.Activities.UtilsClasses.ShadersCallBack;
import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.liteengine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.Renders.OGLRenderer;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.liteengine.Engines.Engine.Utils.DependencyRequest;
import com.valrerix.liteengine.Engines.Engine.Utils.FilesDependency;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Graphics.GraphicsEngine;
import com.valrerix.liteengine.Engines.Graphics.VOS.Dump;
import com.valrerix.liteengine.Engines.Graphics.VOS.ShaderConfig;
import com.valrerix.liteengine.Engines.Graphics.VOS.ShaderManager;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FileGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Material implements Serializable {
    /**
     * When false, update registers this material with the graphics engine's material manager.
     */
    public transient boolean isOnController;
    /**
     * Script-side wrapper, created on the first toJAVARuntime call and returned on every later
     * call.
     */
    JAVARuntime.Material run;
    @Expose
    public FileGUID fg;
    /**
     * Saved colors kept only for migration: upgrade copies the first element into the first Color
     * entry, then sets this list to null.
     */
    @Expose
    @Deprecated
    private List<ColorINT> colors = new LinkedList<>();

    /**
     * Saved texture paths kept only for migration: upgrade moves the first path into the first
     * Texture entry, then sets this list to null.
     */
    @Expose
    @Deprecated
    private List<String> texturesFiles = new LinkedList<>();

    /**
     * Saved tiling values kept only for migration: upgrade moves the first value into the first
     * Vector2 entry, then sets this list to null.
     */
    @Deprecated
    @Expose
    private List<Vector2> tilling = new LinkedList<>();
    /**
     * GL program handle from the last build in getProgram. Zero means none has been built; when a
     * different nonzero handle replaces it, the old program is deleted.
     */
    public transient int mProgram;
    /**
     * Shader name that shaderV2 and the entries were last resolved for. Null, or a value different
     * from shaderName, makes getShaderV2 reload.
     */
    public transient String loadedShaderName;
    /**
     * Name of the shader that mProgram was linked from, compared in getProgram to decide whether
     * to rebuild.
     */
    public transient String loadedShader;
    /**
     * While false, getProgram recompiles even if the shader name matches; getShaderV2 clears it on
     * every reload.
     */
    public transient boolean shaderLoadedInOGL;
    @Expose
    public String shaderName = "Standard/Specular";
    /**
     * One value holder per shader parameter, matched to the shader by codeName in reloadEntries.
     * It can be null after loading, so code reaches it through getShadeEntries.
     */
    @Expose
    public List<ShaderEntryMaterial> shadeEntries = new ArrayList<>();
    public transient String file = "";
    public transient boolean saveable = false;
    private transient ShaderV2 shaderV2 = null;
    /**
     * Renderers that use this material. It is a synchronized list, and addLink keeps each renderer
     * in it at most once, compared by identity.
     */
    public transient List<ModelRenderer> modelRenderesLink = Collections.synchronizedList(new ArrayList<>());
    public transient List<ModelRenderer> modifiedObjects = new LinkedList<>();
    /**
     * Set to true by invalidateCache; nothing in this class sets it back to false.
     */
    public boolean invalidCache = false;
    /**
     * Created lazily by getMatGECache and dropped by invalidateCache, so the next read rebuilds
     * it.
     */
    private transient MatGECache matGECache;

    /**
     * Migration runs only when entries already exist, because upgrade writes the legacy values
     * into existing entries and creates none. With an empty list, the legacy data stays until a
     * later call finds entries.
     */
    public void update(Engine engine) {
        if (getShadeEntries().size() > 0) {
            upgrade();
        }

        if (!isOnController) {
            engine.graphicsEngine.materialManager.addMaterial(this);
        }
    }

    /**
     * For each legacy list, only the first element is used, and only the first entry of the
     * matching type receives it. Example: colors [red, blue] with entries [Texture, Color A, Color
     * B] leaves Color A red and Color B unchanged, and blue is discarded. Each list is nulled
     * afterwards, so the migration happens once.
     */
    private void upgrade() {
        if (colors != null && colors.size() > 0) {
            for (ShaderEntryMaterial e : getShadeEntries()) {
                if (e.type != ShaderEntry.Type.Color) continue;

                // A null first color is skipped, but the list is still cleared and nulled below.
                if (colors.get(0) != null) {
                    e.setColor(colors.get(0));
                }

                break;
            }

            colors.clear();
            colors = null;
        }

        if (texturesFiles != null && texturesFiles.size() > 0) {
            for (ShaderEntryMaterial e : getShadeEntries()) {
                if (e.type != ShaderEntry.Type.Texture) continue;

                e.setTextureFile(texturesFiles.get(0));
                break;
            }

            texturesFiles.clear();
            texturesFiles = null;
        }

        if (tilling != null && tilling.size() > 0) {
            for (ShaderEntryMaterial e : getShadeEntries()) {
                if (e.type != ShaderEntry.Type.Vector2) continue;

                e.setVector2(tilling.get(0));
                break;
            }

            tilling.clear();
            tilling = null;
        }
    }

    /**
     * Applies pending texture path changes to Texture entries; null entries are skipped.
     */
    public void makeScheduledChanges(Engine engine) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e == null) continue;
            if (e.type == ShaderEntry.Type.Texture) {
                scheduledChangesTextureEntry(engine.graphicsEngine, e);
            }
        }
    }

    /**
     * Loads a texture only when textureFile differs from loadedTexture, so calling this every
     * frame does not reload an unchanged file. Example: textureFile "a.png" with loadedTexture
     * "a.png" does nothing, while "b.png" loads b.png and records it. A null textureFile clears
     * the texture.
     */
    public void scheduledChangesTextureEntry(GraphicsEngine graphicsEngine, ShaderEntryMaterial e) {
        if (e == null || graphicsEngine == null) return;
        if (e.textureFile != null) {
            if (e.loadedTexture != null) {
                if (!e.textureFile.equals(e.loadedTexture)) {
                    e.setTexture(graphicsEngine.textureManager.loadTexture(e.textureFile));
                    e.loadedTexture = e.textureFile;
                }
            } else {
                e.setTexture(graphicsEngine.textureManager.loadTexture(e.textureFile));
                e.loadedTexture = e.textureFile;
            }
        } else {
            e.setTexture(null);
        }
    }

    /**
     * A reload happens on the first call (loadedShaderName null), when shaderName has changed, or
     * when shaderV2 is null. Each reload re-runs findShader and reloadEntries, drops the cache and
     * forces getProgram to recompile. If the shader cannot be found, this returns null and the
     * next call tries again.
     */
    public ShaderV2 getShaderV2(ShaderManager shaderManager) {
        if (loadedShaderName == null) {
            loadedShaderName = shaderName;
            findShader(shaderManager);
            reloadEntries();
            invalidateCache();
            shaderLoadedInOGL = false;
            // Clearing shaderV2 here means the block below always runs after either branch above
            // and performs the final lookup and entry reload.
            shaderV2 = null;
        } else if (!loadedShaderName.equals(shaderName)) {
            loadedShaderName = shaderName;
            findShader(shaderManager);
            reloadEntries();
            invalidateCache();
            shaderLoadedInOGL = false;
            shaderV2 = null;
        }

        if (shaderV2 == null) {
            findShader(shaderManager);
            reloadEntries();
            invalidateCache();
            shaderLoadedInOGL = false;
        }

        return shaderV2;
    }

    /**
     * On success, both names take the value the shader itself reports, so shaderName is normalised
     * to getName(). If the shader is not found, the names are left as they are.
     */
    private void findShader(ShaderManager shaderManager) {
        shaderV2 = shaderManager.getShaderV2(shaderName);

        if (shaderV2 != null) {
            loadedShaderName = shaderName = shaderV2.getName();
        }
    }

    /**
     * Empties the entry list; a later reloadEntries would recreate every entry from the shader
     * defaults.
     */
    private void deletEntries() {
        getShadeEntries().clear();
    }

    /**
     * Merges the entry list with the shader's declared entries, matched by codeName. Matches keep
     * their values but take the shader's current title and entry, with their cache destroyed.
     * Missing entries are created from defaults, and entries the shader no longer declares are
     * removed. Example: shader {_Color, _MainTex} and material {_Color, _Old} give _Color (value
     * kept), _MainTex (default) and no _Old. If no shader is found, the list is left untouched.
     */
    public void reloadEntries() {
        if (shaderV2 == null) shaderV2 = Core.engine.graphicsEngine.shaderManager.getShaderV2(shaderName);

        if (shaderV2 != null) {
            for (final ShaderEntry entry : shaderV2.getEntries()) {

                boolean find = false;
                ShaderEntryMaterial current = null;

                // Exceptions during matching are ignored. If one occurs before a match is found,
                // find stays false and a new entry for this codeName is added below.
                try {//Atualiza as entradas atuais
                    for (final ShaderEntryMaterial e : getShadeEntries()) {
                        if (e == null) continue;
                        if (entry.codeName.equals(e.codeName)) {
                            e.tittle = entry.name;
                            find = true;
                            current = e;
                            break;
                        }
                    }
                    if (find) {
                        current.destroyCache();
                        current.shaderEntry = entry;
                    }
                } catch (Exception ignored) {

                }

                // Color and Vector2 defaults go through clone(), while texture and float defaults
                // are passed as they are. An unknown type only logs an error and adds nothing.
                if (!find) {
                    if (entry.type == ShaderEntry.Type.Color) {
                        //cria uma nova entrada
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultColor.clone()).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Texture) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultTexture).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Vector2) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultVector2.clone()).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Float) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultFloat).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Notetext) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name).setShaderEntry(entry));
                    } else {
                        Core.console.LogError("CREATING ShaderEntryMaterial LIST IN Material.reloadEntries() error: entry.type NOT FOUND (" + entry.type + ")");
                    }
                }
            }

            // Stale entries are gathered first and removed after the walk, so shadeEntries is not
            // changed while it is being iterated.
            final List<ShaderEntryMaterial> toDelet = new LinkedList<>();

            new ListInterator().interate(shadeEntries, new Interator() {
                @Override
                public void onObject(Object hi, int i) {
                    final ShaderEntryMaterial entry = (ShaderEntryMaterial) hi;

                    boolean found = false;
                    for (ShaderEntry e : shaderV2.getEntries()) {
                        if (entry.codeName.equals(e.codeName)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        toDelet.add(entry);
                    }
                }

                @Override
                public void onNull(int i) {

                }
            });
            // removeAll relies on equals of ShaderEntryMaterial to drop the collected entries.
            shadeEntries.removeAll(toDelet);
            toDelet.clear();
        }
    }

    /**
     * Lazily replaces a null list, so callers never need a null check.
     */
    public List<ShaderEntryMaterial> getShadeEntries() {
        if (shadeEntries == null) shadeEntries = new ArrayList<>();
        return shadeEntries;
    }

    /**
     * Builds the editor rows: first a shader-selection dropdown, then one row per entry by type,
     * with each Vector2 entry expanded into the rows EntryUtils returns. A null context gives an
     * empty list. Each callback captures its entry, so edits write straight into this material's
     * values.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        final Material t = this;

        InsEntry componentEntry = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_shader), false));
        componentEntry.insComponent.topbarColor = R.color.inspector_material_shader;
        componentEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable v) {
                if (v == null) return;
                // Picking a shader only changes shaderName and drops the cache; getShaderV2
                // notices the name change on its next call and rebuilds the entries.
                InterfaceUtils.showShadersPopuo(context, v.view_value, new ShadersCallBack() {
                    @Override
                    public void onSelected(String selectedThing) {
                        t.shaderName = selectedThing;
                        invalidateCache();
                    }
                });
            }

            @Override
            public Variable get() {
                // The dropdown's shown value is the shaderName passed below, captured when the
                // list is built.
                return null;
            }
        }, shaderName, InsEntry.Type.Dropdown));
        entries.add(componentEntry);

        for (final ShaderEntryMaterial shadeEntry : getShadeEntries()) {
            if (shadeEntry.type == ShaderEntry.Type.Texture) {
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable v) {
                        if (v == null) return;
                        // Only the path changes here; scheduledChangesTextureEntry loads the
                        // texture later, once textureFile differs from loadedTexture.
                        shadeEntry.setTextureFile(v.str_value);
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", shadeEntry.textureFile);
                    }
                }, shadeEntry.tittle, InsEntry.Type.Texture, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Color) {
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable v) {
                        if (v == null) return;
                        // Changes the existing color object in place rather than replacing it.
                        shadeEntry.getColor().set(v.color_value);
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", shadeEntry.color);
                    }
                }, shadeEntry.tittle, InsEntry.Type.Color, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Vector2) {
                entries.addAll(EntryUtils.createVector2(shadeEntry.tittle, shadeEntry.vector2));
            } else if (shadeEntry.type == ShaderEntry.Type.Float) {
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable v) {
                        if (v == null) return;
                        shadeEntry.setFloatValue(v.float_value);
                    }

                    @Override
                    public Variable get() {
                        // The float is handed to the row as text through string concatenation.
                        return new Variable("", shadeEntry.getFloatValue() + "");
                    }
                }, shadeEntry.tittle, InsEntry.Type.SLFloat, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Notetext) {
                entries.add(new InsEntry(shadeEntry.tittle, InsEntry.Type.NoteText));
            }
        }

        return entries;
    }

    /**
     * Clearing the cached shader makes the next getShaderV2 resolve it again and reload the
     * entries.
     */
    public void onLoaded() {
        shaderV2 = null;
    }

    /**
     * Rebuilds only when shaderLoadedInOGL is false or the shader name differs from loadedShader;
     * otherwise it returns the cached mProgram. The rebuild compiles the vertex and fragment
     * shaders, checks each against its ShaderManager.configs record, links, logs info when either
     * stage failed, and then deletes the old program and the shader objects. Each config step is
     * wrapped so that an exception or Error there does not stop the program from being built.
     */
    public int getProgram(ShaderV2 shaderV2) {
        if (loadedShader == null) {
            // Starting from an empty string lets the name comparison below run without a null
            // check.
            loadedShader = "";
        }

        if (!shaderLoadedInOGL || !shaderV2.getName().equals(loadedShader)) {
            final int mVShader = OGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER, shaderV2.getVertexCode());
            boolean versionChanged = false;

            try {
                if (ShaderManager.configs != null) {
                    ShaderConfig config = ShaderManager.configs.searchShader(shaderV2.getName(), Core.engine.graphicsEngine.shaderManager);
                    // Recorded before this block overwrites config.version, so the fragment check
                    // below still knows the version changed.
                    versionChanged = config.version != shaderV2.version;
                    // Compile output is read only when this shader has no successful vertex record
                    // for its current version, which avoids re-querying GL for shaders already
                    // known to compile.
                    if (!config.compiledVertex || config.version != shaderV2.version) {
                        String shaderOutput = getCompileOutput(mVShader);
                        // An empty output means success, matching what getCompileOutput returns
                        // when there is no GL error and the compile status is nonzero.
                        if (shaderOutput == null || shaderOutput.isEmpty()) {
                            config.compiledVertex = true;
                            config.version = shaderV2.version;
                            ShaderManager.configs.needsSave = true;
                        } else {
                            config.compiledVertex = false;
                            config.version = shaderV2.version;
                            ShaderManager.configs.needsSave = true;
                            // The error text is stored in the config's dump and also sent to the
                            // console.
                            config.getDump().setVertexError(shaderOutput);
                            Log log = new Log();
                            log.tittle = "Shader compile error " + shaderV2.getName();
                            log.message = " vertex: " + shaderOutput;
                            log.tag = "ShaderManager";
                            Core.console.log(log);
                        }
                    }
                }
            } catch (Exception | Error ignored) {

            }

            final int mFShader = OGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, shaderV2.getFragmentCode());
            try {
                if (ShaderManager.configs != null) {
                    ShaderConfig config = ShaderManager.configs.searchShader(shaderV2.getName(), Core.engine.graphicsEngine.shaderManager);
                    // versionChanged is needed here because the vertex block has already set
                    // config.version to the new value, so the last condition alone would be false.
                    if (!config.compiledFragment || versionChanged || config.version != shaderV2.version) {
                        String shaderOutput = getCompileOutput(mFShader);
                        if (shaderOutput == null || shaderOutput.isEmpty()) {
                            config.compiledFragment = true;
                            config.version = shaderV2.version;
                            ShaderManager.configs.needsSave = true;
                        } else {
                            config.compiledFragment = false;
                            config.version = shaderV2.version;
                            ShaderManager.configs.needsSave = true;
                            config.getDump().setFragmentError(shaderOutput);
                            Log log = new Log();
                            log.tittle = "Shader compile error " + shaderV2.getName();
                            log.message = " fragment: " + shaderOutput;
                            log.tag = "ShaderManager";
                            Core.console.log(log);
                        }
                    }
                }
            } catch (Exception | Error ignored) {

            }

            final int mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, mVShader);
            GLES20.glAttachShader(mProgram, mFShader);
            GLES20.glLinkProgram(mProgram);

            try {
                if (ShaderManager.configs != null) {
                    ShaderConfig config = ShaderManager.configs.searchShader(shaderV2.getName(), Core.engine.graphicsEngine.shaderManager);
                    // Link and shader info logs are gathered only when the config records a failed
                    // stage, so a successful build writes nothing to the dump.
                    if (!config.compiledVertex || !config.compiledFragment) {
                        Dump dump = config.getDump();
                        dump.setProgramErrorInfo(getProgramInfoLog(mProgram));
                        dump.setShaderErrorInfo(getShaderInfoLog(mVShader) + "\n" + getShaderInfoLog(mFShader));
                        Log log = new Log();
                        log.tittle = "Shader compile error " + shaderV2.getName();
                        log.message = "program error info: " + dump.getProgramErrorInfo() + "\nshader error info: " + dump.getShaderErrorInfo();
                        log.tag = "ShaderManager";
                        Core.console.log(log);
                    }
                }
            } catch (Exception | Error ignored) {

            }

            // The previous program is deleted only when it is a different, nonzero handle. The
            // shader objects can be deleted right after linking, because GL only flags attached
            // shaders for deletion.
            if (this.mProgram != 0 && this.mProgram != mProgram) GLES20.glDeleteProgram(this.mProgram);
            GLES20.glDeleteShader(mVShader);
            GLES20.glDeleteShader(mFShader);
            this.mProgram = mProgram;
            shaderLoadedInOGL = true;
            loadedShader = shaderV2.getName();

            return mProgram;
        } else return mProgram;
    }

    /**
     * Reads and consumes the current GL error flag, and reports both failure and success through
     * LogError.
     */
    boolean CheckShader(String tag, String shader) {
        int errorCode = GLES20.glGetError();
        if (errorCode != GLES20.GL_NO_ERROR) {
            Core.console.LogError("Could not create shaders " + tag + " " + GLU.gluErrorString(errorCode));
            return false;
        } else {
            Core.console.LogError("Success " + tag);
            return true;
        }
    }

    /**
     * Returns the GL error string for the pending error, or an empty string when there is none;
     * reading the error also clears it.
     */
    String getShaderOutput() {
        int errorCode = GLES20.glGetError();
        if (errorCode != GLES20.GL_NO_ERROR) {
            return GLU.gluErrorString(errorCode);
        } else {
            return "";
        }
    }

    /**
     * A pending GL error takes priority. Otherwise a zero COMPILE_STATUS yields the shader info
     * log, or "NOLOG" when that log is empty. A successful compile with no error returns the empty
     * string that callers treat as success.
     */
    private String getCompileOutput(int shader) {
        String output = getShaderOutput();
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0 && (output == null || output.isEmpty())) {
            output = GLES20.glGetShaderInfoLog(shader);
            if (output == null || output.isEmpty()) output = "NOLOG";
        }
        return output;
    }

    /**
     * Returns "NOLOG" when GL reports an info log length of zero; otherwise it returns the
     * program's log.
     */
    public static String getProgramInfoLog(int program) {

        final int[] params = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_INFO_LOG_LENGTH, params, 0);

        return (params[0] == 0) ? "NOLOG" : GLES20.glGetProgramInfoLog(program);
    }

    /**
     * Returns the shader's info log as GL reports it, which may be empty.
     */
    public static String getShaderInfoLog(int shader) {

        int[] len = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_INFO_LOG_LENGTH, len, 0);

        return GLES20.glGetShaderInfoLog(shader);
    }

    /**
     * Created on first use, and again after each invalidateCache.
     */
    public MatGECache getMatGECache() {
        if (matGECache == null) matGECache = new MatGECache();

        return matGECache;
    }

    //Avisa que a cache do material foi alterada
    public void invalidateCache() {
        // invalidCache stays true for other code to read; nulling matGECache makes getMatGECache
        // build a fresh cache.
        invalidCache = true;
        matGECache = null;
    }

    /**
     * The renderer is compared by reference, so it is added only if this exact object is not
     * already present.
     */
    public void addLink(final ModelRenderer g) {
        final boolean[] got = {false};
        new ListInterator().interate(modelRenderesLink, new Interator() {
            @Override
            public void onObject(Object object, int i) {
                if ((ModelRenderer) object == g) got[0] = true;
            }

            @Override
            public void onNull(int i) {

            }
        });
        if (!got[0]) modelRenderesLink.add(g);
    }

    /**
     * Records the index of the matching renderer during the walk and removes by that index
     * afterwards; if there is no match, nothing is removed.
     */
    public void removeLink(final ModelRenderer g) {
        final boolean[] got = {false};
        final int[] pos = {0};
        new ListInterator().interate(modelRenderesLink, new Interator() {
            @Override
            public void onObject(Object object, int i) {
                if ((ModelRenderer) object == g) {
                    got[0] = true;
                    pos[0] = i;
                }
            }

            @Override
            public void onNull(int i) {

            }
        });
        if (got[0]) modelRenderesLink.remove(pos[0]);
    }

    /**
     * Entries are matched by title (tittle), not by codeName, and the first match wins. Returns
     * null when no title matches.
     */
    public ColorINT findColor(String codeName) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                return e.color;
            }
        }

        return null;
    }

    /**
     * Every entry whose title matches receives the color, not only the first one.
     */
    public void setColor(String codeName, ColorINT colorINT) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                e.setColor(colorINT);
            }
        }
    }

    /**
     * Matches by title like findColor and returns the entry's own vector object, or null when no
     * title matches.
     */
    public Vector2 findVector2(String codeName) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                return e.vector2;
            }
        }

        return null;
    }

    /**
     * Applies the vector to every entry whose title matches.
     */
    public void setVector2(String codeName, Vector2 vector2) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                e.setVector2(vector2);
            }
        }
    }

    /**
     * Matches by title and returns the stored path, which can be null even when a match exists.
     */
    public String findTextureFile(String codeName) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                return e.textureFile;
            }
        }

        return null;
    }

    /**
     * Applies the path to every entry whose title matches; loading happens later in
     * scheduledChangesTextureEntry.
     */
    public void setTextureFile(String codeName, String file) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.tittle.equals(codeName)) {
                e.setTextureFile(file);
            }
        }
    }

    /**
     * For packaging: each non-empty texture path found in the build dictionary is replaced with
     * the dictionary's new name and the replacement is logged. Paths that are empty or not found
     * in the dictionary stay as they are.
     */
    public void reloadFilesPaths(BuildDictionary dic) {
        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.type == ShaderEntry.Type.Texture) {
                if (e.textureFile != null && !e.textureFile.isEmpty()) {
                    final BuildDicFile file = dic.findFile(e.textureFile);
                    if (file != null) {
                        dic.log("Material: REPLACING " + e.textureFile + " TO " + file.getNewName());
                        if (!file.getOrig().contains("/")) {
                            e.textureFile = file.getNewName();
                        } else {
                            e.textureFile = file.getNewName();
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the non-empty texture paths of Texture entries as this material's file
     * dependencies; other entry types contribute nothing.
     */
    public FilesDependency getDependencyFiles(final DependencyRequest q) {
        final FilesDependency dep = new FilesDependency();

        for (ShaderEntryMaterial e : getShadeEntries()) {
            if (e.type == ShaderEntry.Type.Texture) {
                if (e.textureFile != null && !e.textureFile.isEmpty()) {
                    dep.files.add(e.textureFile);
                }
            }
        }

        return dep;
    }

    /**
     * Lazily creates the script wrapper around this material and reuses it afterwards.
     */
    public JAVARuntime.Material toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Material(this);
        }

        return run;
    }

    /**
     * Script-callable methods for Material values, filled by initInterpreteList.
     */
    public static CD[] dictionary;

    /**
     * Registers get/set pairs for color, texture file and Vector2, each with a name, an argument
     * count and a return type. Each caller returns null when its first argument is null. It acts
     * only when the parent variable is non-null, holds a material and has type Material, and when
     * the argument types match. Setters return a Boolean false when any check fails. Ends by
     * rebuilding the constructors list.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD(new Caller("getColor()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getColor() was called with the 0 variable null");
                    return null;
                }

                // t is null unless the parent exists, holds a material and is typed Material.
                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // The result is built only when the material resolved and the key is a String; the
                // color comes from findColor, so an unknown title gives a Color variable holding
                // null.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String ? new Variable("", t.findColor(params.getVariables().get(0).str_value)) : null;

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling getColor() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: getColor() needs a String first variable");
                }

                return r;
            }
        }, 1, Variable.Type.Color)));
        list.add(new CD(new Caller("setColor()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setColor() was called with the 0 variable null");
                    return null;
                }

                if (params.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setColor() was called with the 2 variable null");
                    return null;
                }

                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // r serves as both the success flag and the return value; the write below happens
                // only when it is non-null.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String && params.getVariables().get(1).type == Variable.Type.Color ? new Variable("", true) : null;

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling setColor() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: setColor() needs a String first variable");
                } else if (!(t == null) && !(params.getVariables().get(1).type == Variable.Type.Color)) {
                    Core.console.LogError("NS Error: setColor() needs a Color second variable");
                }

                if (!(r == null)) {
                    t.setColor(params.getVariables().get(0).str_value, params.getVariables().get(1).color_value);
                }

                // A failed call still returns a Boolean variable, false, instead of null.
                return r == null ? new Variable("", false) : r;
            }
        }, 2, Variable.Type.Boolean)));
        list.add(new CD(new Caller("getTextureFile()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getTextureFile() was called with the 0 variable null");
                    return null;
                }

                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // The variable is typed File, and its str_value is filled below from
                // findTextureFile, which is null when no title matches.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String ? new Variable("", Variable.Type.File) : null;
                if (!(r == null)) {
                    r.str_value = t.findTextureFile(params.getVariables().get(0).str_value);
                }

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling getTextureFile() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: getTextureFile() needs a String first variable");
                }

                return r;
            }
        }, 1, Variable.Type.File)));
        list.add(new CD(new Caller("setTextureFile()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setTextureFile() was called with the 0 variable null");
                    return null;
                }

                if (params.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setTextureFile() was called with the 2 variable null");
                    return null;
                }

                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // The second argument must be typed File; its str_value becomes the new path
                // through setTextureFile.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String && params.getVariables().get(1).type == Variable.Type.File ? new Variable("", true) : null;

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling setTextureFile() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: setTextureFile() needs a String first variable");
                } else if (!(t == null) && !(params.getVariables().get(1).type == Variable.Type.File)) {
                    Core.console.LogError("NS Error: setTextureFile() needs a File second variable");
                }

                if (!(r == null)) {
                    t.setTextureFile(params.getVariables().get(0).str_value, params.getVariables().get(1).str_value);
                }

                return r == null ? new Variable("", false) : r;
            }
        }, 2, Variable.Type.Boolean)));

        list.add(new CD(new Caller("getVector2()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getVector2() was called with the 0 variable null");
                    return null;
                }

                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // The result holds the entry's own vector object from findVector2, not a separate
                // value.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String ? new Variable("", Variable.Type.Vector2) : null;
                if (!(r == null)) {
                    r.vector2_value = t.findVector2(params.getVariables().get(0).str_value);
                }

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling getVector2() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: getVector2() needs a String first variable");
                }

                return r;
            }
        }, 1, Variable.Type.Vector2)));
        list.add(new CD(new Caller("setVector2()", new CallerInterface() {
            @Override
            public Variable call(final CallerPL params) {
                if (params.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setVector2() was called with the 0 variable null");
                    return null;
                }

                if (params.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: setVector2() was called with the 2 variable null");
                    return null;
                }

                final Material t = !(params.getParent() == null) && !(params.getParent().material_value == null) && params.getParent().type == Variable.Type.Material ? params.getParent().material_value : null;
                // The write below happens only when the key is a String and the value is typed
                // Vector2.
                Variable r = !(t == null) && params.getVariables().get(0).type == Variable.Type.String && params.getVariables().get(1).type == Variable.Type.Vector2 ? new Variable("", true) : null;

                if (params.getParent() == null || params.getParent().material_value == null) {
                    Core.console.LogError("NS Error: Calling setVector2() on a null material");
                } else if (!(t == null) && !(params.getVariables().get(0).type == Variable.Type.String)) {
                    Core.console.LogError("NS Error: setVector2() needs a String first variable");
                } else if (!(t == null) && !(params.getVariables().get(1).type == Variable.Type.Vector2)) {
                    Core.console.LogError("NS Error: setVector2() needs a File second variable");
                }

                if (!(r == null)) {
                    t.setVector2(params.getVariables().get(0).str_value, params.getVariables().get(1).vector2_value);
                }

                return r == null ? new Variable("", false) : r;
            }
        }, 2, Variable.Type.Boolean)));

        // The sized array is filled by toArray and replaces any earlier dictionary.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);

        getConstructors();
    }

    /**
     * Script constructors for Material, rebuilt by getConstructors.
     */
    public static List<CD> constructors;

    ///funcoes construtoras
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Material()", new CallerInterface() {
            @Override
            public Variable call(CallerPL params) {
                // Material() builds a value only when called through a parent variable of type
                // New; otherwise it returns null.
                if (params.getParent() == null || params.getParent().type != Variable.Type.New) return null;

                return new Variable("", new Material());
            }
        }, 0, Variable.Type.Material)));
    }
}
