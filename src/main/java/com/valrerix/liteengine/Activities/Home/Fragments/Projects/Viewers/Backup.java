package com.valrerix.liteengine.Activities.Home.Fragments.Projects.Viewers;

import java.io.File;

/**
 * A backup file of the backups folder, listed under its file name.
 */
public class Backup {
    private String tittle;
    private File file;

    public Backup(String tittle, File file) {
        this.tittle = tittle;
        this.file = file;
    }

    public String getTittle() {
        return tittle;
    }

    public File getFile() {
        return file;
    }
}
