/*
 * Callback that takes a reflected field, an object and a class.
 */
package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import java.lang.reflect.Field;

public interface Listener {
	public void onValueChanged(Field field, Object object, Class clazz);
}
