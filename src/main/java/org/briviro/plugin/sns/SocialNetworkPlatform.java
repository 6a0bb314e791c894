package org.briviro.plugin.sns;

import org.briviro.plugin.feature.AbstractPaymentManager;

import unnamed.MessageRouter;
import unnamed.NamedDevice;

/**
 * <p>
 * The social network platform.
 * </p>
 */
public abstract class SocialNetworkPlatform implements MessageRouter.MessageHandler,
        NamedDevice, AbstractPaymentManager.Payment {
    /**
     * No parameter.
     */
    public static final int LAUNCH_PARAM_NONE = -1;
    /**
     * Launch the manager with an parameter.
     */
    public static final int MSG_SOCIAL_PLATFORM_LAUNCH = 1013249;
    /**
     * Update the user's state in the platform.
     */
    public static final int MSG_SOCIAL_PLATFORM_UPDATE = 1013250;
    /**
     * Show the dashboard.
     */
    public static final int DASHBOARD = 0;
    /**
     * Show the game details.
     */
    public static final int GAMEDETAIL = 1;
    /**
     * Show the leaderboard.
     */
    public static final int LEADERBOARDS = 2;
    /**
     * Show the achievement.
     */
    public static final int ACHIEVEMENTS = 3;

}
