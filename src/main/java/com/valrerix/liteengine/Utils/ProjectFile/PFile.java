package com.valrerix.liteengine.Utils.ProjectFile;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valrerix.liteengine.Activities.Editor.Utils.Editor;
import com.valrerix.liteengine.Utils.FormatDictionaries;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A file or folder of a project as the file lists show it. A directory on disk is a Directory,
 * anything else is typed by its extension (FormatDictionaries.setFileType). The lists fill
 * getFiles with the children.
 */
public class PFile {
    public String path;
    public String name;
    public Type type = Type.Unknown;
    public ArrayList<Alert> alerts = new ArrayList<>();

    private final List<PFile> files = new ArrayList<>();
    // Open state and depth in the tree; a folder keeps them in its pfile.config.
    private Editor settings;
    private Object extra;

    public enum Type {
        Directory, Project, Plugin, Texture, MagicScript, NodeScript, Object, Vertex, Obj, World,
        Sound, Animation, Material, HPOP, TerrainData, Mtl, Dae, Fbx, Java, JavaClass, Unknown
    }

    public PFile(String path, String name) {
        this.path = path;
        this.name = name;
        if (path == null) return;
        if (toFile().isDirectory()) {
            type = Type.Directory;
        } else {
            FormatDictionaries.setFileType(this);
        }
    }

    public static void setIcon(ImageView imageView, PFile file, Context context) {
        FormatDictionaries.setIcon(imageView, file, context);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<PFile> getFiles() {
        return files;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public File toFile() {
        return new File(path);
    }

    /**
     * Read from the folder's pfile.config the first time; a file, or a folder without one, starts
     * closed at depth 0.
     */
    public Editor getSettings() {
        if (settings == null) {
            File config = new File(path, "pfile.config");
            if (config.isFile()) {
                try {
                    settings = new Gson().fromJson(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8), Editor.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (settings == null) settings = new Editor(false);
        }
        return settings;
    }

    /**
     * Keeps the first child of each path, at every level.
     */
    public void removeDupliquedChildren() {
        Set<String> seen = new HashSet<>();
        Iterator<PFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            PFile child = iterator.next();
            if (!seen.add(child.path)) {
                iterator.remove();
            } else {
                child.removeDupliquedChildren();
            }
        }
    }
}
