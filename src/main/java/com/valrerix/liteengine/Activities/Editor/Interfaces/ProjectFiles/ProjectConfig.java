package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

/**
 * Project files state shared with other panels.
 */
public class ProjectConfig {
    /**
     * The folder last opened in the project files list, relative to the project with a leading
     * slash ("/Files/Models"). World objects are exported into it; null until a folder is opened.
     */
    public static String selectedDirectoryFolder;
}
