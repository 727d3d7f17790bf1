package com.valrerix.liteengine.Utils.ProjectFile;

/**
 * A note shown beside a project file; an important one colours the file's name.
 */
public class Alert {
    public String text;
    public boolean important;
}
