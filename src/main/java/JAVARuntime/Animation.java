/*
 * Wraps an engine animation object and forwards speed, play, loop and stop requests to it, so
 * scripts control playback without touching engine classes; the speed getter and setter read and
 * write the engine's speed field directly.
 */
package JAVARuntime;

public class Animation {
    public com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation animation;

    public Animation(com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation animation) {
        this.animation = animation;
    }

    /**
     * Builds a new engine animation, so this wrapper is never left without a target.
     */
    public Animation() {
        animation = new com.valrerix.liteengine.Engines.Engine.VOS.Animation.Animation();
    }

    public float getSpeed() {
        return animation.speed;
    }

    public void setSpeed(float speed) {
        animation.speed = speed;
    }

    public void play() {
        animation.play();
    }

    public void playInLoop() {
        animation.playInLoop();
    }

    public void stop() {
        animation.stop();
    }

    public void stopLoop() {
        animation.stopLoop();
    }

    public boolean isPlaying() {
        return animation.isPlaying();
    }

    public boolean isLoop() {
        return animation.isLoop();
    }

}
