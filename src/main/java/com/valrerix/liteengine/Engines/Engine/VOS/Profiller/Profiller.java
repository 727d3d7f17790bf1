package com.valrerix.liteengine.Engines.Engine.VOS.Profiller;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.valrerix.liteengine.Engines.Engine.VOS.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Frame statistics for the profiler panel: the time of each frame stage, the frame rate, memory
 * figures, and a stack of named sections that the physics world can dump to the log.
 */
public class Profiller {

    public static final FrameTimes frameTimes = new FrameTimes();
    public static float frameRate;
    public static Memory memory;

    private static final List<Section> stack = new ArrayList<>();
    private static final List<String> dump = new ArrayList<>();

    /**
     * Start and finish bracket one stage; toString gives its last duration.
     */
    public static class Pair {
        private long startTime;
        private float milliseconds;

        public void start() {
            startTime = System.nanoTime();
        }

        public void finish() {
            milliseconds = (System.nanoTime() - startTime) / 1000000f;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%.2f ms", milliseconds);
        }
    }

    public static class FrameTimes {
        public final Pair INSTANTIATES = new Pair();
        public final Pair EDITOR_PRE_UPDATE = new Pair();
        public final Pair EDITOR_UPDATE = new Pair();
        public final Pair WORLD_PRE_UPDATE = new Pair();
        public final Pair WORLD_UPDATE = new Pair();
        public final Pair SCRIPTS_UPDATE = new Pair();
        public final Pair GRAPHICS_ENGINE = new Pair();
        public final Pair WORLD_RENDERING = new Pair();
        public final Pair GRAPHICS_ENGINE_POOLOBJECTS = new Pair();
        public final Pair PHYSICS_ENGINE = new Pair();
        public final Pair PHYSICS_SIMULATION = new Pair();
        public final Pair SOUND_ENGINE = new Pair();
    }

    /**
     * Memory in bytes.
     */
    public static class Memory {
        public float DeviceRam, AllocatedMemory, NativeAllocatedMemory, MaxMemory, VMHeap;

        public String formatToText(float bytes) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
        }
    }

    private static class Section {
        final String tag, name;
        final long start = System.nanoTime();

        Section(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }
    }

    public static void PreUpdate(Context context) {
        frameTimes.WORLD_RENDERING.start();
    }

    /**
     * Ends the frame: the frame rate follows the frame time, and memory is read again.
     */
    public static void Update(Context context) {
        frameTimes.WORLD_RENDERING.finish();
        if (Time.deltaTime > 0) {
            float current = 1f / Time.deltaTime;
            // Smoothed, so one slow frame does not swing the value.
            frameRate = frameRate <= 0 ? current : frameRate * 0.9f + current * 0.1f;
        }

        Memory m = memory == null ? new Memory() : memory;
        Runtime runtime = Runtime.getRuntime();
        m.AllocatedMemory = runtime.totalMemory();
        m.MaxMemory = runtime.maxMemory();
        m.VMHeap = runtime.totalMemory() - runtime.freeMemory();
        m.NativeAllocatedMemory = Debug.getNativeHeapAllocatedSize();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                m.DeviceRam = info.totalMem;
            }
        }
        memory = m;
    }

    public static synchronized void pushProfile(String tag, String name) {
        stack.add(new Section(tag, name));
    }

    public static synchronized void popProfile() {
        if (stack.isEmpty()) return;
        Section s = stack.remove(stack.size() - 1);
        dump.add(s.tag + "\t" + s.name + ": " + String.format(Locale.US, "%.3f ms", (System.nanoTime() - s.start) / 1000000f));
    }

    /**
     * Pops up to and including the last section with that name.
     */
    public static synchronized void popProfile(String name) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).name.equals(name)) {
                while (stack.size() > i) popProfile();
                return;
            }
        }
    }

    /**
     * Logs the sections of tag finished since its last dump, and forgets them.
     */
    public static synchronized void dumpProfiles(String tag) {
        for (int i = 0; i < dump.size(); i++) {
            if (dump.get(i).startsWith(tag + "\t")) {
                Log.d(tag, dump.remove(i).substring(tag.length() + 1));
                i--;
            }
        }
    }
}
