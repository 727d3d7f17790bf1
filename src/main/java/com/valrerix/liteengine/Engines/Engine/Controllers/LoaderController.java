/*
 * Declares an empty public class; it holds no state or behaviour.
 */
package com.valrerix.liteengine.Engines.Engine.Controllers;

public class LoaderController {
}
