package de.melribex.computer.braker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
