/*
 * Static editor helpers built on the global Core controllers. They serialize new Material,
 * HPOPFile and TerrainData objects to JSON files through Core.classExporter and return their
 * project-relative paths. They pick unused default file names by listing folders, queue OBJ or
 * prefab loads on the loaded scene, and search or tag scene objects by their single GUID. Most
 * methods read Core.worldController.loadedScene, so their results depend on a scene being loaded.
 * Default-material helpers place files under the scene's .meta path from getWorldMeta, and
 * destroyWorldMeta deletes that same location.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.World;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Terrain.TerrainData;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Instantiates.InstantiateObj;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.Engines.Utils.ReturnableInterator;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.List;

public class WorldUtils {

    /**
     * Builds a self-illuminated transparent material with one diffuse color entry and writes it as
     * Name.mat into the project's _EDITOR folder. The second path line strips the project location
     * and its slash, so a project at /p yields _EDITOR and the return value _EDITOR/Name.mat.
     */
    public static String createTransparentAxisMaterial(String Name, ColorINT colorINT, Context context) {
        Material m = new Material();
        m.shaderName = "SelfIlumin/Transparent";
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));

        String path = Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR";
        path = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name + ".mat", json, context);
        return path + "/" + Name + ".mat";
    }

    /**
     * Same as createTransparentAxisMaterial but with the opaque SelfIlumin/DIF shader.
     */
    public static String createAxisMaterial(String Name, ColorINT colorINT, Context context) {
        Material m = new Material();
        m.shaderName = "SelfIlumin/DIF";
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", colorINT));

        String path = Core.projectController.getLoadedProjectLocation(context) + "/_EDITOR";
        path = path.replace(Core.projectController.getLoadedProjectLocation(context) + "/", "");

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name + ".mat", json, context);
        return path + "/" + Name + ".mat";
    }

    /**
     * Queues an OBJ load on the loaded scene's toInstantiate list instead of loading at once; with
     * no loaded scene the request is dropped. Note that folder is passed before location to
     * InstantiateObj.
     */
    public static void loadObj(String location, String folder){
        if(Core.worldController.loadedScene != null){
            Core.worldController.loadedScene.toInstantiate.add(
                    new InstantiateDic(new InstantiateObj(folder, location, InstantiateObj.Type.OBJ))
            );
        }
    }

    public static void loadPrefab(String location, String folder){
        if(Core.worldController.loadedScene != null){
            Core.worldController.loadedScene.toInstantiate.add(
                    new InstantiateDic(new InstantiateObj(folder, location, InstantiateObj.Type.PREFAB))
            );
        }
    }

    /**
     * Writes a default Material. Name is used as the full file name, so callers must include the
     * extension, unlike the axis helpers, which append .mat.
     */
    public static String createMaterial(String Name, String path, Context context) {
        Material m = new Material();

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name, json, context);
        return path + "/" + Name;
    }

    public static String createMaterial(String Name, String path, ColorINT col, Context context) {
        Material m = new Material();
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", col));

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name, json, context);
        return path + "/" + Name;
    }

    /**
     * Texture variant: stores the texture string under a_albedoTexture with no color entry.
     */
    public static String createMaterial(String Name, String path, String texture, Context context) {
        Material m = new Material();
        m.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", texture));

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name, json, context);
        return path + "/" + Name;
    }

    /**
     * Exports an empty HPOPFile into the HPOP subfolder of loc and returns loc/HPOP/Name. The
     * folder argument keeps a trailing slash while the returned path does not.
     */
    public static String createHPOP(String Name, String loc, Context context) {
        HPOPFile hpopFile = new HPOPFile();
        String json = Core.classExporter.getBuilder().toJson(hpopFile);
        Core.classExporter.exportJson(loc + "/HPOP/", Name, json, context);
        return loc + "/HPOP/" + Name;
    }

    public static String createTerrain(String Name, String loc, Context context) {
        TerrainData data = new TerrainData();
        String json = Core.classExporter.getBuilder().toJson(data);
        Core.classExporter.exportJson(loc + "/Terrain/", Name, json, context);
        return loc + "/Terrain/" + Name;
    }

    /**
     * Searches only the loaded scene's top-level children, not their descendants. If no scene is
     * loaded, the failing getChildren call is caught and printed, objects stays null, and null is
     * returned.
     */
    public static GameObject findFirstWithComponent(final Component.Type type) {
        GameObject output = null;
        List<GameObject> objects = null;

        try {
            objects = Core.worldController.loadedScene.getChildren();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (objects != null) {
            // The callback returns a child that has a component of the requested type and null
            // otherwise; whatever ListInterator.interate produces from these callbacks is the
            // method's result.
            output = (GameObject) new ListInterator().interate(objects, new ReturnableInterator() {
                @Override
                public Object onObject(Object object, int i) {
                    GameObject gameObject = (GameObject) object;

                    if (ObjectUtils.hasComponentFromType(gameObject, type)) {
                        return gameObject;
                    }

                    return null;
                }

                @Override
                public Object onNull(int i) {
                    return null;
                }
            });
        }

        return output;
    }

    /**
     * Starts the index at the number of HPOP files already in loc/HPOP and increments it until the
     * name is free. E.g. existing DefaultHPOP0 and DefaultHPOP2 give a count of 2; DefaultHPOP2 is
     * taken, so DefaultHPOP3.hpop is returned. Each loop pass lists the folder again through
     * checkExistence.
     */
    public static String getDefaultHPOPName(String folderLoc, Context context) {
        List<PFile> files = Core.projectController.getFilesInAFolder(folderLoc + "/HPOP/", context);
        int hopQuatity = 0;

        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.HPOP) {
                    hopQuatity++;
                }
            }
        }

        String name = "DefaultHPOP" + hopQuatity + ".hpop";

        while (checkExistence(name, folderLoc + "/HPOP/", context)) {
            hopQuatity++;
            name = "DefaultHPOP" + hopQuatity + ".hpop";
        }

        return name;
    }

    /**
     * Same scheme as getDefaultHPOPName for Terrain<n>.tdata in loc/Terrain; the starting count
     * tallies files of type HPOP in that folder.
     */
    public static String getDefaultTerrainName(String folderLoc, Context context) {
        List<PFile> files = Core.projectController.getFilesInAFolder(folderLoc + "/Terrain/", context);
        int quatity = 0;

        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.HPOP) {
                    quatity++;
                }
            }
        }

        String name = "Terrain" + quatity + ".tdata";

        while (checkExistence(name, folderLoc + "/Terrain/", context)) {
            quatity++;
            name = "Terrain" + quatity + ".tdata";
        }

        return name;
    }

    /**
     * Same scheme over the folder itself, counting Material files and producing
     * DefaultMaterial<n>.mat.
     */
    public static String getDefaultMaterialName(String folderLoc, Context context) {
        List<PFile> files = Core.projectController.getFilesInAFolder(folderLoc, context);
        int quatity = 0;

        if (files != null) {
            for (PFile file : files) {
                if (file.type == PFile.Type.Material) {
                    quatity++;
                }
            }
        }

        String name = "DefaultMaterial" + quatity + ".mat";

        while (checkExistence(name, folderLoc, context)) {
            quatity++;
            name = "DefaultMaterial" + quatity + ".mat";
        }

        return name;
    }

    /**
     * Matches fileName exactly against the name StringUtils.getFileName extracts from each listed
     * path. A folder that lists as null counts as containing nothing.
     */
    public static boolean checkExistence(String fileName, String folder, Context context){
        List<PFile> files = Core.projectController.getFilesInAFolder(folder, context);
        if(files == null) return false;

        for(PFile file : files){
            if(fileName.equals(StringUtils.getFileName(file.getPath()))){
                return true;
            }
        }

        return false;
    }

    /**
     * Writes both a diffuse color entry and an albedo texture entry into one material.
     */
    public static String createMaterial(String Name, String path, ColorINT col, String texture, Context context) {
        Material m = new Material();
        m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", col));
        m.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", texture));

        String json = Core.classExporter.getBuilder().toJson(m);
        Core.classExporter.exportJson(path, Name, json, context);
        return path + "/" + Name;
    }


    /**
     * Creates DefaultMaterial<n>.mat under the loaded scene's .meta path and returns that relative
     * path. With no scene loaded, the location is the WorldMetaError.error fallback.
     */
    public static String createDefaultMaterial(Context context) {
        String location = getWorldMeta();
        String name = getDefaultMaterialName(location, context);
        return createMaterial(name, location, context);
    }

    public static String createDefaultMaterial(ColorINT col, Context context) {
        String location = getWorldMeta();
        String name = getDefaultMaterialName(location, context);
        return createMaterial(name, location, col, context);
    }

    /**
     * Uses a freshly constructed ColorINT as the diffuse color alongside the texture.
     */
    public static String createDefaultMaterial(String texture, Context context) {
        String location = getWorldMeta();
        String name = getDefaultMaterialName(location, context);
        return createMaterial(name, location, new ColorINT(), texture, context);
    }

    public static String createDefaultMaterial(ColorINT col, String texture, Context context) {
        String location = getWorldMeta();
        String name = getDefaultMaterialName(location, context);
        return createMaterial(name, location, col, texture, context);
    }

    /**
     * Drops everything from the first dot of the scene file name and one leading slash, then
     * appends .meta in the scene folder; e.g. folder Scenes and file /Level1.scene give
     * Scenes/Level1.meta.
     */
    public static String getWorldMeta() {
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            String name = Core.worldController.loadedScene.fileName.contains(".") ? Core.worldController.loadedScene.fileName.substring(0, Core.worldController.loadedScene.fileName.indexOf(".")) : Core.worldController.loadedScene.fileName;
            name = name.startsWith("/") ? name.substring(1) : name;
            return Core.worldController.loadedScene.folder + "/" + name + ".meta";
        }

        return "WorldMetaError.error";
    }

    /**
     * With includeLoadedProject true, the project location is prefixed directly to the folder with
     * no separator added.
     */
    public static String getWorldMeta(boolean includeLoadedProject, Context context) {
        if (Core.worldController != null && Core.worldController.loadedScene != null) {
            String name = Core.worldController.loadedScene.fileName.contains(".") ? Core.worldController.loadedScene.fileName.substring(0, Core.worldController.loadedScene.fileName.indexOf(".")) : Core.worldController.loadedScene.fileName;
            name = name.startsWith("/") ? name.substring(1) : name;

            if(!includeLoadedProject){
                return Core.worldController.loadedScene.folder + "/" + name + ".meta";
            }else{
                return Core.projectController.getLoadedProjectLocation(context) + Core.worldController.loadedScene.folder + "/" + name + ".meta";
            }
        }

        return "WorldMetaError.error";
    }


    /**
     * Deletes the absolute .meta location through Core.refactor. With no scene loaded, the
     * fallback WorldMetaError.error string is what gets passed to delete.
     */
    public static void destroyWorldMeta(Context context) {
        String location = getWorldMeta(true, context);
        Core.refactor.delete(context, location);
    }

    /**
     * Checks each top-level child's single GUID first, then its descendants through
     * ObjectUtils.findSGUIDInChilds, and returns the first match in child order. Null children are
     * skipped, and a null guid or scene returns null at once.
     */
    public static GameObject findObjectWithSGUID(String guid, Scene scene){
        if(scene == null || guid == null) return null;

        List<GameObject> objects = scene.getChildren();

        for(GameObject o : objects){
            if(o == null) continue;

            if(o.getGuid().getSINGLE_GUID().equals(guid)){
                return o;
            }else{

                GameObject find = ObjectUtils.findSGUIDInChilds(o, guid);

                if(find != null){
                    return find;
                }
            }

        }

        return null;
    }

    /**
     * Delegates GUID generation to ObjectUtils for each top-level child of the scene.
     */
    public static void generateSGUID(Scene scene){
        if(scene == null) return;

        List<GameObject> objects = scene.getChildren();

        for(GameObject o : objects){
            ObjectUtils.generateSGUID(o);
        }
    }
}
