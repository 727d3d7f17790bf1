/*
 * Class with no members.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

public class JComp {
}
