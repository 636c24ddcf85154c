package com.pelsato.cursearmour.models;

/**
 * A running global event; the duration is in seconds.
 */
public class GlobalEvent {
    private final String name;
    private final int duration;

    public GlobalEvent(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    // Getters
    public String getName() { return name; }
    public int getDuration() { return duration; }
}
