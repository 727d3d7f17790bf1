package JAVARuntime;

/**
 * Whether a module may be opened while the game is stopped, and while it is running.
 */
public class ExecutionAllow {
    private final boolean onGameStopped;
    private final boolean onGameRunning;

    public ExecutionAllow(boolean onGameStopped, boolean onGameRunning) {
        this.onGameStopped = onGameStopped;
        this.onGameRunning = onGameRunning;
    }

    public boolean onGameStopped() {
        return onGameStopped;
    }

    public boolean onGameRunning() {
        return onGameRunning;
    }
}
