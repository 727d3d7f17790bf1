package JAVARuntime;

/**
 * Called once when the delay given to Component.invoke has passed.
 */
public interface InvokeListener {
    void run();
}
