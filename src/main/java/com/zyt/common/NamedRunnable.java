package com.zyt.common;

/**
 * A Runnable with a name.
 */
public abstract class NamedRunnable implements Runnable {

    protected final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }
}
