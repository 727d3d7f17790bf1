package com.valrerix.liteengine.Utils.Task;

public interface DelayedRunListener {
    void run();
}
