/*
 * Declares a utility class that has no fields or methods.
 */
package com.valrerix.liteengine.Engines.Engine.VOS;

public class Utils {

}
