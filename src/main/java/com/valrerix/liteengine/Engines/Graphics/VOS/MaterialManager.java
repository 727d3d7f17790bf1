/*
 * Keeps the shared list of Material objects, one per file, and loads them from JSON, saves them
 * back and drops the ones no longer in use. load parses a file, checks its fg key when one is
 * present and registers it through addMaterial. addMaterial returns an already registered material
 * with the same file instead of adding a duplicate. PosRender removes null entries and materials
 * with no linked model renderers, except the skybox marker file. Every add and remove path except
 * removeAll keeps isOnController matching membership.
 */
package com.valrerix.liteengine.Engines.Graphics.VOS;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Material.Material;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class MaterialManager {
    public Context context;

    public List<Material> materials = Collections.synchronizedList(new ArrayList<Material>());
    /**
     * Scratch list that each PosRender call fills and then empties.
     */
    public List<Integer> ToDeleteMaterialsIndex = new LinkedList<>();

    public MaterialManager(Context context) {
        this.context = context;
    }

    public void PosRender() { // Limpeza de lixo
        new ListInterator().interate(materials, new Interator() {
            @Override
            public void onObject(Object object, int index) {
                Material material = (Material) object;
                if(!material.file.equals("@SKYBOX@")){
                    if(material.modelRenderesLink.size() == 0){

                        ToDeleteMaterialsIndex.add(index);
                    }
                }
            }

            @Override
            public void onNull(int index) {
                ToDeleteMaterialsIndex.add(index);
            }
        });

        // Each removal shifts later entries left by one, so desoloca subtracts the removals done
        // so far. With indices recorded in ascending order, 2 and 5 remove positions 2 and then 4.
        int desoloca = 0;
        for(int i = 0; i < ToDeleteMaterialsIndex.size(); i++){
            int off = ToDeleteMaterialsIndex.get(i) - desoloca;

            Material m = materials.get(off);
            if(m != null) m.isOnController = false;

            materials.remove(off);
            desoloca++;
        }
        ToDeleteMaterialsIndex.clear();
    }

    /**
     * Linear scan by file name. Null entries met along the way are removed only when no match is
     * found; a hit returns before that cleanup.
     */
    public Material findMaterial(String file) {
        List<Integer> toRemove = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < materials.size(); i++) {
            Material cmat = null;

            // Checking the size again and catching exceptions handles the list shrinking during
            // the scan.
            if(materials.size() > i){//Previne Erro de NullPointerException
                try {
                    cmat = materials.get(i);
                }catch (NullPointerException e){

                }catch (ConcurrentModificationException e){

                }
            }

            if (cmat != null) {
                if (cmat.file != null) {
                    if (cmat.file.equals(file)) {
                        return cmat;
                    }
                }
            } else {
                //Coletor de lixo seguro
                toRemove.add(i);
            }
        }

        if(toRemove.size() > 0){
            int off = 0;
            // Indices were collected in ascending order, so subtracting the number already removed
            // gives the shifted position.
            for(int i : toRemove){
                materials.remove(i-off);
                off++;
            }
            toRemove.clear();
        }

        return null;
    }

    /**
     * A JsonSyntaxException leaves material null, and the method returns null. When fg is present
     * and its compare fails or throws, the file is rejected, and a failing compare also raises the
     * invalid-license event. The parsed instance is returned even when addMaterial keeps an
     * earlier one with the same file.
     */
    public Material load(String file) {
        Material material = null;

        try {
            Gson gson = new Gson();
            String json = Core.classExporter.loadJson(file, context);

            material = gson.fromJson(json, Material.class);
        }catch (JsonSyntaxException jsonSyntaxException){

        }

        if(material != null){
            boolean canLoad = true;
            if(material.fg != null){
                try {
                    if(!material.fg.compare(context)){
                        canLoad = false;
                        System.out.println("MATERIAL KEY FAILED, IGNORING FILE");
                        Core.eventListeners.openInvalidFileLicense(context, file);
                    }
                }catch (Exception e){
                    canLoad = false;
                    e.printStackTrace();
                }
            }

            if(canLoad) {
                material.file = file;
                material.saveable = true;
                material.onLoaded();
                addMaterial(material);

                return material;
            }

        }else {
            System.out.println("FAILED TO LOAD SCHEDULED MATERIAL ON MATERIAL MANAGER");
        }

        return null;
    }

    public Material addMaterial(Material material) {
        // Iterating a synchronized list needs the list's own lock. Holding it also makes
        // check-then-add atomic against the other locked add and remove calls.
        synchronized (materials){
            for(Material m : materials){
                if(m.file.equals(material.file)){
                    return m;
                }
            }

            materials.add(material);
            material.isOnController = true;

            return material;
        }
    }

    public void removeMaterial(Material material) {
        synchronized (materials){
            if(materials.contains(material)){
                materials.remove(material);
                material.isOnController = false;
            }
        }
    }

    public void removeAll() {
        materials.clear();
    }

    /**
     * Only materials flagged saveable are written, each as JSON to its own file path, using the
     * exporter's Gson builder.
     */
    public void saveMaterials() {
        for (int i = 0; i < materials.size(); i++) {
            if (materials.get(i).saveable) {
                Gson gson = Core.classExporter.getBuilder();
                String json = gson.toJson(materials.get(i));
                Core.classExporter.exportJson(materials.get(i).file, json, context);
            }
        }
    }

    /**
     * After this, calls that touch materials throw NullPointerException.
     */
    public void destroy() {
        context = null;
        removeAll();
        materials = null;
    }
}
