package com.valrerix.liteengine.Utils.Models.Obj;

import android.content.Context;

import com.valrerix.liteengine.Core.Components.ClassExporter;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.WorldUtils;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjSplitting;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads OBJ files from the app assets or from the loaded project, and converts a project OBJ into
 * .vertex files and a .go prefab in its model folder.
 */
public class ObjImport {

    public ObjImport() {
    }

    /**
     * Returns null when the asset is missing or cannot be parsed.
     */
    public Obj loadFromEngine(String file, Context context) {
        try (InputStream in = context.getAssets().open(file)) {
            return ObjReader.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * file is relative to the loaded project, or already absolute inside it; a compiled game's
     * project lies in the assets. Returns null when it cannot be read.
     */
    public Obj loadFromProject(String file, Context context) {
        String project = Core.projectController.getLoadedProjectLocation(context);
        try (InputStream in = project.startsWith(ClassExporter.ASSET_MARK)
                ? context.getAssets().open(project.substring(ClassExporter.ASSET_MARK.length()) + "/" + file)
                : new FileInputStream(file.startsWith(project) ? file : project + "/" + file)) {
            return ObjReader.read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The folder the converted models of an OBJ go to, relative to the project: "Files/car.obj"
     * gives "Files/car".
     */
    public static String getModelFolder(String file, Context context) {
        String folder = file.contains("/") ? file.substring(0, file.lastIndexOf("/")) : "";
        String name = file.substring(file.lastIndexOf("/") + 1);
        if (name.contains(".")) name = name.substring(0, name.lastIndexOf("."));
        return folder.isEmpty() ? name : folder + "/" + name;
    }

    /**
     * Writes one .vertex file per OBJ group into the model folder, a material beside them and a
     * "<name>.go" prefab whose children render those vertices. smoothing is accepted from the
     * callers; the normals of the file are kept, and missing ones are averaged per vertex.
     */
    public void convertToModels(String file, Context context, float smoothing) {
        Obj obj = loadFromProject(file, context);
        if (obj == null) {
            Core.console.LogError("OBJ import failed: " + file);
            return;
        }

        String folder = getModelFolder(file, context);
        String name = folder.substring(folder.lastIndexOf("/") + 1);

        String material = WorldUtils.createMaterial(name + ".mat", folder, context);
        GameObject root = new GameObject(new Transform(name));

        Map<String, Obj> groups = ObjSplitting.splitByGroups(obj);
        int index = 0;
        for (Map.Entry<String, Obj> group : groups.entrySet()) {
            Mesh mesh = new Mesh();
            mesh.loadOBJ(group.getValue());
            if (!mesh.loaded) continue;

            String groupName = group.getKey().replaceAll("[^A-Za-z0-9_\\- ]", "_");
            if (groupName.trim().isEmpty()) groupName = "part";
            String vertexName = groupName + "_" + index + ".vertex";
            index++;

            Core.classExporter.exportJson(folder, vertexName, Core.classExporter.getBuilder().toJson(mesh.toVertex()), context);
            root.getChildren().add(new GameObject(new Transform(groupName), new ModelRenderer(folder + "/" + vertexName, material)));
        }

        Core.classExporter.exportJson(folder, name + ".go", root.serialize(context).toString(), context);
    }
}
