/*
 * Builds the catalogue of selectable shaders as a two-level tree of folder nodes holding leaf
 * shader nodes, kept in one list. Nothing exists until init runs, and each init call assigns a new
 * list, so a reference taken earlier keeps the old tree.
 */
package com.valrerix.liteengine.Core.Components.Settings.Engine.Shaders;

import java.util.LinkedList;
import java.util.List;

public class Shaders {
    /**
     * Null until init; after it, the list holds six Folder nodes with fourteen Shader leaves in
     * total.
     */
    public List<Shader> dictionary;

    public Shaders() {

    }

    public void init() {
        dictionary = new LinkedList<>();
        dictionary.clear();

        // Each group follows the same pattern: create the folder, create its leaves, and attach
        // them with addChild before the folder is added to dictionary at the end.
        Shader mobile = new Shader(Shader.Type.Folder, "Fast");

        Shader charac = new Shader(Shader.Type.Shader, "Color");
        Shader char1 = new Shader(Shader.Type.Shader, "Texture");

        mobile.addChild(charac);
        mobile.addChild(char1);

        //Standart shaders
        Shader standart = new Shader(Shader.Type.Folder, "Standard");

        // Leaf names repeat across folders, e.g. Diffuse under Standard, Standard Transparent and
        // Nature, so a leaf name alone does not pick out one entry.
        Shader stdd = new Shader(Shader.Type.Shader, "Diffuse");
        Shader std1 = new Shader(Shader.Type.Shader, "Specular");

        standart.addChild(stdd);
        standart.addChild(std1);

        //standartTransparent shaders
        Shader standartTransparent = new Shader(Shader.Type.Folder, "Standard Transparent");

        Shader stdt = new Shader(Shader.Type.Shader, "Diffuse");
        Shader stdt1 = new Shader(Shader.Type.Shader, "Specular");

        standartTransparent.addChild(stdt);
        standartTransparent.addChild(stdt1);

        //Natures shaders
        Shader nature = new Shader(Shader.Type.Folder, "Nature");

        Shader nat = new Shader(Shader.Type.Shader, "Diffuse");
        Shader nat1 = new Shader(Shader.Type.Shader, "Specular");

        nature.addChild(nat);
        nature.addChild(nat1);

        //AnimationsShaders
        Shader animations = new Shader(Shader.Type.Folder, "Animations");

        // Fast and Standard are also folder names; here they are leaves under Animations.
        Shader anim = new Shader(Shader.Type.Shader, "Fast");
        Shader anim1 = new Shader(Shader.Type.Shader, "Standard");

        animations.addChild(anim);
        animations.addChild(anim1);

        //SelfIlumin Shaders
        Shader selfIlumin = new Shader(Shader.Type.Folder, "SelfIlumin");

        Shader selfi = new Shader(Shader.Type.Shader, "Simple");
        Shader selfi1 = new Shader(Shader.Type.Shader, "DIF");
        Shader selfi2 = new Shader(Shader.Type.Shader, "Transparent");
        Shader selfi3 = new Shader(Shader.Type.Shader, "AdditiveTransparent");

        selfIlumin.addChild(selfi);
        selfIlumin.addChild(selfi1);
        selfIlumin.addChild(selfi2);
        selfIlumin.addChild(selfi3);

        // Add order fixes list order: Fast, Standard, Standard Transparent, Nature, Animations,
        // SelfIlumin.
        dictionary.add(mobile);
        dictionary.add(standart);
        dictionary.add(standartTransparent);
        dictionary.add(nature);
        dictionary.add(animations);
        dictionary.add(selfIlumin);

    }
}
