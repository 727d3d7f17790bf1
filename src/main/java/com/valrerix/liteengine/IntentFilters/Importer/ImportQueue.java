/*
 * Collects files chosen for import and then copies them into a project folder. addImport records
 * each Uri against a PFile, stores the Uri as that file's extra, and reuses an existing entry with
 * the same path. getTree reduces the entries to top-level files. ImportFiles maps each Uri to a
 * path under the project, rejects any path that resolves outside it, and streams the content
 * there.
 */
package com.valrerix.liteengine.IntentFilters.Importer;

import android.content.Context;
import android.net.Uri;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.Project.FileUtils;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;
import com.valrerix.liteengine.Utils.RealFilePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ImportQueue {

    private List<ImportPair> importPairList;

    public ImportQueue() {
        importPairList = new LinkedList<>();
    }

    /**
     * Duplicates are found by path string: a second call with the same path returns the PFile
     * already queued and ignores the new uri, so callers should keep using the returned instance.
     */
    public PFile addImport(Uri uri, PFile parentFile){
        for(ImportPair importPair : getImportPairList()){
            if(importPair.getpFile().path.equals(parentFile.path)) return importPair.getpFile();
        }

        //save temp uri
        parentFile.setExtra(uri);
        importPairList.add(new ImportPair(uri, parentFile));

        return parentFile;
    }

    public List<ImportPair> getImportPairList() {
        if(importPairList == null) importPairList = new LinkedList<>();
        return importPairList;
    }

    //return the import pairs with childs properly settings on each
    public List<PFile> getTree(){
        List<PFile> result = new LinkedList<>();

        for(ImportPair pair : getImportPairList()){
            if(cointainsInList(pair.getpFile(), result)) continue;
            result.add(pair.getpFile());
        }

        for(PFile file : result){
            file.removeDupliquedChildren();
        }

        return result;
    }

    /**
     * Matches by reference, not by path, and recurses through children at any depth.
     */
    private boolean cointainsInList(PFile file, List<PFile> list){
        for(PFile pFile : list){
            if(pFile == file) return true;

            if(pFile.getFiles().size() > 0){
                if(cointainsInList(file, pFile.getFiles())) return true;
            }
        }
        return false;
    }

    public void ImportFiles(String origin, String replace, Context context){
        for(ImportPair pair : getImportPairList()){
            if(pair.getUri() == null) continue;
            if(pair.getUri().getPath() == null) continue;

            String absolutePath = pair.getUri().getPath();
            // A path with no dot that lies outside the projects folder is resolved through
            // RealFilePath instead of being used as given; a null result skips that pair.
            if(!absolutePath.contains(".") && !absolutePath.contains("external_files_files/ValreRix/Projects")) absolutePath = RealFilePath.getPath(context, pair.getUri());
            if(absolutePath == null) continue;

            // Every occurrence of replace is removed before origin is prepended. For example,
            // origin /p/Game, replace /sd/in and path /sd/in/img/a.png give /p/Game//img/a.png,
            // which canonicalises to /p/Game/img/a.png.
            String finalImportPath = origin+"/"+absolutePath.replace(replace, "");
            if(!isInside(origin, finalImportPath)){
                Core.console.LogError("IMPORTING "+finalImportPath+" RESULT OUTSIDE PROJECT");
                continue;
            }
            importUri(pair.getUri(), finalImportPath, context);
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The appended separator
     * stops /p/Game2 from matching base /p/Game, and a path equal to base itself is rejected. Any
     * IOException counts as outside.
     */
    private static boolean isInside(String base, String path){
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The copy result is logged for every file; a Uri the resolver cannot open is logged and
     * skipped without stopping the loop.
     */
    private void importUri(Uri uri, String finalPath, Context context){
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            File target = new File(finalPath);
            boolean res = FileUtils.copyInputStreamToFile(is, target);
            Core.console.LogError("IMPORTING "+finalPath+" RESULT "+res);
        } catch (FileNotFoundException e) {
            Core.console.LogError("IMPORTING "+finalPath+" RESULT EXCEPTION ");
            e.printStackTrace();
        }
    }

    public void dump(){
        Core.console.LogError("IMPORT QUEUE DUMP LIST");
        for(ImportPair pair : getImportPairList()){
            Core.console.LogError("PAIR URI "+(pair.getUri() == null ? "NULL":"PRESENT") + " PFILE PATH "+pair.getpFile().path);
        }

        Core.console.LogError("IMPORT QUEUE DUMP TREE");
        for(PFile file : getTree()){
            Core.console.LogError("FILE "+file.toString());
        }
    }
}
