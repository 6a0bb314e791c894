package org.briviro.plugin.feature;

import java.util.TimerTask;

import unnamed.MessageRouter;
import unnamed.NamedDevice;

/**
 * <p>
 * This class provides an approach to realize advertisement.
 * </p>
 */
public abstract class Advertisement extends TimerTask 
    implements MessageRouter.MessageHandler, NamedDevice {
    /**
     * Sentinel value zero. The fields below start at other values: duration 20, reload interval 60
     * and retry delay 1000.
     */
    public static final int ALWAYS_SHOW_THE_ADVERTISMENT = 0;
    /**
     * The period to show the advertisement.
     */
    private int duration = 20;
    /**
     * The period to reload the advertisement.
     */
    private int reloadInterval = 60; 
    /**
     * Whether the advertisement has been closed.
     */
    private boolean closed = false; 
    /**
     * Whether loading the advertisement is being processed
     */
    private boolean loading = false; 
    /**
     * The delay to retry loading the advertisement when the last loading is failed  
     */
    private int retryDelay = 1000;
    /**
     * Whether this advertisement plug-in is available.
     */
    private boolean enabled = true;      

}
