package JAVARuntime;

/**
 * Wraps one engine touch slot; reads its state of the current frame.
 */
public class Touch {
    public com.valrerix.liteengine.Engines.Input.VOS.Touch touch;

    public Touch(com.valrerix.liteengine.Engines.Input.VOS.Touch touch) {
        this.touch = touch;
    }

    /**
     * Held down.
     */
    public boolean isPressed() {
        return touch.pressed;
    }

    /**
     * Went down this frame.
     */
    public boolean isDown() {
        return touch.down;
    }

    /**
     * Was lifted this frame.
     */
    public boolean isUp() {
        return touch.up;
    }

    /**
     * Held long enough to count as a long press.
     */
    public boolean isLongPressed() {
        return touch.longPressed;
    }

    public boolean isSlided() {
        return touch.slided;
    }

    /**
     * The screen position, in pixels.
     */
    public Vector2 getPosition() {
        return touch.position.toJAVARuntime();
    }

    /**
     * How far it moved since the last frame.
     */
    public Vector2 getSlide() {
        return touch.getSlide().toJAVARuntime();
    }
}
