package com.mobclick.android;

/**
 * Stand-in for the update SDK's check results (see a.d).
 */
public final class d {
    /** The update file is not there yet. */
    public static final int a = 0;

    /** The update file is already downloaded. */
    public static final int c = 1;
}
