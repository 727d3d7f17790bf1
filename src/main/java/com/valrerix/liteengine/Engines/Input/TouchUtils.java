/*
 * Declares TouchUtils, an empty public class with no members.
 */
package com.valrerix.liteengine.Engines.Input;

public class TouchUtils {
}
