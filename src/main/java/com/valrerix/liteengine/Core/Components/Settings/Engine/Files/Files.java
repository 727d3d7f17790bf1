package com.valrerix.liteengine.Core.Components.Settings.Engine.Files;

public class Files {
    //Arquivos de textura que a Engine consegue reconhecer
    public String textureFiles = "[.png,.jpg]";

    public Files() {

    }
}
