/*
 * Gives scripts one component type that is backed either by an engine component or by a
 * JavaComponent, with the Type field recording which one. The lifecycle methods start, repeat and
 * disabledRepeat only forward to the engine component; enabling, invokes and printing use the
 * engine component when one is set and the JavaComponent otherwise. Delayed callbacks are wrapped
 * so the script listener runs inside JavaJar.execute.
 */
package JAVARuntime;

import com.valrerix.liteengine.Core.Components.JCompiller.Interface;
import com.valrerix.liteengine.Core.Components.JCompiller.JavaJar;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Invoke;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent;

public class Component {
    public com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component component;
    public JavaComponent javaComponent;
    public Type type;

    public SpatialObject myObject;

    /**
     * If reading the engine object's game object or converting it throws, the exception is
     * swallowed and myObject stays null.
     */
    public Component(com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component component) {
        this.component = component;
        type = Type.EngineComponent;
        try {
            myObject = component.gameObject.toJAVARuntime();
        } catch (Exception e) {
        }
    }

    public Component(JavaComponent component, SpatialObject myObject) {
        this.javaComponent = component;
        type = Type.JavaComponent;
        this.myObject = myObject;
    }

    public Component() {
    }

    public enum Type {
        JavaComponent,
        EngineComponent
    }

    public void start() {
        // The JavaComponent test makes this call do nothing for script-backed components. The
        // engine component is passed its own game object, the engine and the renderer context.
        if (component != null && javaComponent == null) {
            component.start(component.gameObject, Core.engine, Core.eventListeners.core2Renderer.getContext(), false);
        }
    }

    public void repeat() {
        if (component != null && javaComponent == null) {
            component.update(component.gameObject, Core.engine, Core.eventListeners.core2Renderer.getContext(), false);
        }
    }

    public void disabledRepeat() {
        if (component != null && javaComponent == null) {
            component.disabledUpdate(component.gameObject, Core.engine, Core.eventListeners.core2Renderer.getContext(), false);
        }
    }

    public void stoppedRepeat() {
    }

    /**
     * When the engine component is null, the JavaComponent's flag is used instead.
     */
    public boolean isEnabled() {
        if (component != null) {
            return component.enabled;
        } else {
            return javaComponent.enabled;
        }
    }

    public void setEnabled(boolean value) {
        if (component != null) {
            component.enabled = value;
        } else {
            javaComponent.enabled = value;
        }
    }

    /**
     * After the given time, the engine or JavaComponent runs the wrapper, which passes the script
     * listener to JavaJar.execute instead of calling it directly.
     */
    public void invoke(float time, InvokeListener listener) {
        if (component != null) {
            component.invoke(new Invoke(time, new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.InvokeListener() {
                @Override
                public void run() {
                    JavaJar.execute(new Interface() {
                        @Override
                        public void run() {
                            listener.run();
                        }
                    });
                }
            }));
        } else {
            javaComponent.invoke(new Invoke(time, new com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.InvokeListener() {
                @Override
                public void run() {
                    JavaJar.execute(new Interface() {
                        @Override
                        public void run() {
                            listener.run();
                        }
                    });
                }
            }));
        }
    }

    /**
     * Cancels the pending delayed calls on whichever backing object this wrapper holds.
     */
    public void cancelAllInvokes() {
        if (component != null) {
            component.cancelAllInvokes();
        } else {
            javaComponent.cancelAllInvokes();
        }
    }

    /**
     * Prefixes the message with the name of the backing game object's transform, so a call from an
     * object named Player logging "hit" writes "Player: hit".
     */
    public void print(String text) {
        if (component != null) {
            Console.log(component.gameObject.transform.name + ": " + text);
        } else {
            Console.log(javaComponent.gameObject.transform.name + ": " + text);
        }
    }

    public Color getComponentColor() {
        // Uses the fixed RGB values 231, 76 and 60 for every component that does not override this
        // method.
        return new Color(231, 76, 60);
    }

    public String getComponentMenu() {
        return "";
    }

}
