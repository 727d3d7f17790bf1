package com.valrerix.liteengine.Engines.Engine.Utils;

/**
 * A request for the files something depends on (see getDependencyFiles); it carries no options.
 */
public class DependencyRequest {
}
