package net.jaldanix.herculestools;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
