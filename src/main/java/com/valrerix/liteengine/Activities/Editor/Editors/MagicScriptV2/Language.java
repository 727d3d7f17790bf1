/*
 * Selects which default syntax theme SyntaxManager applies: MagicScript or Java.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV2;

public enum Language {
    MagicScript,
    Java
}
