/*
 * Links project file extensions to PFile.Type values, display titles and list icons. Each format
 * constant is a "|"-joined list of lowercase extensions, read in two ways. match looks for a whole
 * constant inside a filter mask, while setFileType and formatMatch search a constant for one
 * file's extension as a substring. match and setIcon both act on the type stored in the PFile,
 * which setFileType derives from the path. getFormatTittle only recognises a constant passed
 * whole, and texture icons load the image itself while the other types use bundled drawables.
 */
package com.valrerix.liteengine.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public class FormatDictionaries {

    /**
     * Public and non-final, so reassigning one changes typing, filtering and titles together.
     * Entries must be lowercase because paths are lowercased before lookup. A mask can join
     * several constants, such as TEXTURE + "|" + SOUND, since match only tests containment.
     */
    public static String TEXTURE = ".png|.jpg|.jpeg|.bmp|.webp|.heif|.ppm",
            SCRIPT = ".ns|.ms",
            MAGICSCRIPT = ".ms",
            NODESCRIPT = ".ns",
            OBJECT = ".go",
            VERTEX = ".vertex",
            OBJ = ".obj",
            WORLD = ".world",
            SOUND = ".mp3|.wav|.ogg|.3gp|.m4a|.aac|.ts|.flac|.gsm|.mid|.xmf|.ota|.imy|.rtx|.mkv",
            ANIMATION = ".anim",
            MATERIAL = ".mat",
            HPOP = ".hpop",
            TERRAINDATA = ".tdata",
            MTL = ".mtl",
            DAE = ".dae",
            FBX = ".fbx",
            JAVA = ".java",
            BACKUP = ".itsmbp",
            JAVACLASS = ".class";

    /**
     * Decides whether a typed file passes a filter mask made of one or more format constants.
     * Example: mask SCRIPT accepts MagicScript and NodeScript files. Mask MAGICSCRIPT rejects a
     * NodeScript file, because ".ms" contains neither SCRIPT nor NODESCRIPT.
     */
    public static boolean match(PFile pFile, String m) {
        // No filter means everything passes, and this runs before the null file test, so a null
        // file still passes an empty mask.
        if (m == null || m.isEmpty())
            return true;

        if (pFile == null) {
            return false;
        }

        // Textures are checked before the script rule below, so they still pass a mask that also
        // holds SCRIPT.
        if (pFile.getType() == PFile.Type.Texture && m.contains(TEXTURE)) {
            return true;
        }

        // Any mask containing SCRIPT is decided here: only script files pass, and the types tested
        // further down never match such a mask.
        if (m.contains(SCRIPT)) {
            return pFile.getType() == PFile.Type.MagicScript || pFile.getType() == PFile.Type.NodeScript;
        }

        // MAGICSCRIPT ".ms" is also a substring of SCRIPT, but masks holding SCRIPT have already
        // returned, so this line only serves masks without it.
        if (pFile.getType() == PFile.Type.MagicScript && m.contains(MAGICSCRIPT)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.NodeScript && m.contains(NODESCRIPT)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Object && m.contains(OBJECT)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Vertex && m.contains(VERTEX)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Obj && m.contains(OBJ)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.World && m.contains(WORLD)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Sound && m.contains(SOUND)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Animation && m.contains(ANIMATION)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Material && m.contains(MATERIAL)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.HPOP && m.contains(HPOP)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.TerrainData && m.contains(TERRAINDATA)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Mtl && m.contains(MTL)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Dae && m.contains(DAE)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Fbx && m.contains(FBX)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.Java && m.contains(JAVA)) {
            return true;
        }

        if (pFile.getType() == PFile.Type.JavaClass && m.contains(JAVACLASS)) {
            return true;
        }

        // Also reached for Unknown, Directory or any other type with no rule above.
        return false;
    }

    /**
     * Types a file from its lowercased path by testing the constants in a fixed order, where the
     * first hit wins, and falls back to Unknown; a null file is ignored.
     */
    public static void setFileType(PFile pfile) {
        if(pfile == null)
            return;

        // contains is a substring test, so an extension matches any constant that holds it; for
        // example ".jpg" is found in TEXTURE. If getExtensionName yields an empty string,
        // contains("") is true and the file becomes a Texture.
        if (TEXTURE.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Texture);
            return;
        }

        if (MAGICSCRIPT.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.MagicScript);
            return;
        }

        if (NODESCRIPT.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.NodeScript);
            return;
        }

        if (OBJECT.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Object);
            return;
        }

        if (VERTEX.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Vertex);
            return;
        }

        if (OBJ.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Obj);
            return;
        }

        if (WORLD.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.World);
            return;
        }

        // SOUND holds ".ts" and ".mkv", so such paths are typed as Sound.
        if (SOUND.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Sound);
            return;
        }

        if (ANIMATION.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Animation);
            return;
        }

        if (MATERIAL.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Material);
            return;
        }

        if (HPOP.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.HPOP);
            return;
        }

        if (TERRAINDATA.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.TerrainData);
            return;
        }

        if (MTL.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Mtl);
            return;
        }

        if (DAE.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Dae);
            return;
        }

        if (FBX.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Fbx);
            return;
        }

        if (JAVA.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.Java);
            return;
        }

        if (JAVACLASS.contains(StringUtils.getExtensionName(pfile.getPath().toLowerCase()))) {
            pfile.setType(PFile.Type.JavaClass);
            return;
        }

        // Reached when no constant contains the extension, including BACKUP files, which have no
        // type of their own.
        pfile.setType(PFile.Type.Unknown);
    }

    /**
     * Returns a localized title for a format constant by exact equality, so only a whole constant
     * string such as TEXTURE works; a single extension like ".png", or any unknown string, gives
     * "". Each title is an MLString built from two wordings and rendered through toString.
     */
    public static String getFormatTittle(String s) {
        if (FormatDictionaries.TEXTURE.equals(s))
            return new MLString("Texture", "Textura").toString();

        if (FormatDictionaries.MAGICSCRIPT.equals(s))
            return new MLString("MagicScript", "MagicScript").toString();

        if (FormatDictionaries.NODESCRIPT.equals(s))
            return new MLString("NodeScript", "NodeScript").toString();

        if (FormatDictionaries.SCRIPT.equals(s))
            return new MLString("Script", "Script").toString();

        if (FormatDictionaries.OBJECT.equals(s))
            return new MLString("Object", "Objeto").toString();

        if (FormatDictionaries.VERTEX.equals(s))
            return new MLString("Vertex", "Vertex").toString();

        if (FormatDictionaries.OBJ.equals(s))
            return new MLString("Obj", "Obj").toString();

        if (FormatDictionaries.WORLD.equals(s))
            return new MLString("World", "Mundo").toString();

        if (FormatDictionaries.SOUND.equals(s))
            return new MLString("Sound", "Som").toString();

        if (FormatDictionaries.ANIMATION.equals(s))
            return new MLString("Animation", "Animation").toString();

        if (FormatDictionaries.MATERIAL.equals(s))
            return new MLString("Material", "Material").toString();

        if (FormatDictionaries.HPOP.equals(s))
            return new MLString("HPOP", "HPOP").toString();

        if (FormatDictionaries.TERRAINDATA.equals(s))
            return new MLString("TerrainData", "TerrainData").toString();

        if (FormatDictionaries.MTL.equals(s))
            return new MLString("MTL", "MTL").toString();

        if (FormatDictionaries.DAE.equals(s))
            return new MLString("DAE", "DAE").toString();

        if (FormatDictionaries.FBX.equals(s))
            return new MLString("FBX", "FBX").toString();

        if (FormatDictionaries.JAVA.equals(s))
            return new MLString("Java", "Java").toString();

        if (FormatDictionaries.JAVACLASS.equals(s))
            return new MLString("JavaClass", "JavaClass").toString();

        return "";
    }

    public static void setIcon(ImageView holderIcon, PFile file, Context context) {
        // file must be non-null, and switching on a null type throws NullPointerException. A type
        // without a case leaves the view as it was.
        switch (file.type) {
            case MagicScript:
                ImageUtils.setFromResources(holderIcon, R.drawable.ns_icon_1, context);
                break;

            case Material:
                ImageUtils.setFromResources(holderIcon, R.drawable.wool_ball, context);
                break;

            case Sound:
                ImageUtils.setFromResources(holderIcon, R.drawable.sound_file, context);
                break;

            case Plugin:
                ImageUtils.setFromResources(holderIcon, R.drawable.plugin_file, context);
                break;

            case Animation:
                ImageUtils.setFromResources(holderIcon, R.drawable.walk, context);
                break;

            case JavaClass:
            case Java:
                ImageUtils.setFromResources(holderIcon, R.drawable.java, context);
                break;

            case NodeScript:
                ImageUtils.setFromResources(holderIcon, R.drawable.smoke, context);
                break;

            case Texture:
                String s = file.getPath();
                // Relative texture paths are made absolute under the loaded project: location /p
                // and path tex/a.png give /p/tex/a.png. The test is a substring check, so a path
                // holding the location anywhere is left as is.
                if(!s.contains(Core.projectController.getLoadedProjectLocation(context))) {
                    s = Core.projectController.getLoadedProjectLocation(context) + "/" + file.getPath();
                }
                // Loads the image file itself as the icon, unlike every other case, which uses a
                // fixed drawable.
                ImageUtils.setFromFile(holderIcon, s, context, R.drawable.wo_uimage);
                break;

            case Vertex:
                ImageUtils.setFromResources(holderIcon, R.drawable.mesh_3, context);
                break;

            case Obj:
                ImageUtils.setFromResources(holderIcon, R.drawable.obj_icon, context);
                break;

            case World:
                ImageUtils.setFromResources(holderIcon, R.drawable.world_0, context);
                break;

            case Object:
                ImageUtils.setFromResources(holderIcon, R.drawable.prefab, context);
                break;

            case Project:
                ImageUtils.setFromResources(holderIcon, R.drawable.pack_shadow, context);
                break;

            case Directory:
                ImageUtils.setFromResources(holderIcon, R.drawable.folder_blue, context);
                break;

            case HPOP:
                ImageUtils.setFromResources(holderIcon, R.drawable.wo_hpop, context);
                break;

            case TerrainData:
                ImageUtils.setFromResources(holderIcon, R.drawable.mountain, context);
                break;

            case Mtl:
                ImageUtils.setFromResources(holderIcon, R.drawable.mtl, context);
                break;

            case Dae:
                ImageUtils.setFromResources(holderIcon, R.drawable.dae_icon, context);
                break;

            case Fbx:
                ImageUtils.setFromResources(holderIcon, R.drawable.fbx_icon, context);
                break;

            case Unknown:
                ImageUtils.setFromResources(holderIcon, R.drawable.unknow_file, context);
                break;
        }
    }

    /**
     * Runs the same containment test setFileType uses, for one path and one format string:
     * "Models/Tree.OBJ" is lowercased before its extension is looked up in OBJ. A null path or
     * format throws NullPointerException.
     */
    public static boolean formatMatch(String path, String format) {
        return format.contains(StringUtils.getExtensionName(path.toLowerCase()));
    }
}
