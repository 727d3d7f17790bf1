package JAVARuntime;

/**
 * Work a module hands to the engine thread (Module.runOnEngine) or to its own UI thread
 * (Module.runOnModule).
 */
public interface Runnable {
    void run();
}
