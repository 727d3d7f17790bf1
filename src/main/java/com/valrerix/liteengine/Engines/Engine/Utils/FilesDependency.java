package com.valrerix.liteengine.Engines.Engine.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The project files a component or material needs, by project-relative path.
 */
public class FilesDependency {
    public List<String> files = new ArrayList<>();
}
