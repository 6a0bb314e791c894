package org.briviro.plugin.feature;

import android.content.Context;
import android.os.Message;

import billing.BillingService;

import unnamed.ApplicationManager;
import unnamed.Configuration;
import unnamed.MessageRouter;
import unnamed.NamedDevice;
import unnamed.SystemManager;
import unnamed.ViewManager;

/**
 * A trial that the billing service activates. Until it is activated, each start of the
 * application asks for activation. The activation is kept in the shared preferences named after
 * the feature, so it lasts across starts; nothing else sets it.
 */
public abstract class AbstractTrialActivation implements NamedDevice,
        MessageRouter.MessageHandler {
    private static final String KEY_ACTIVATED = "activated";

    private Configuration configuration;

    /**
     * Asks the user for activation. The system is paused until success resumes it.
     */
    public abstract void requestActivation();

    /**
     * Keeps the configuration, e.g. "MSG:text,URL:http://localhost/buy", and starts listening.
     */
    public void setConfiguration(String config) {
        configuration = new Configuration(config);
        MessageRouter.addHandler(this);
    }

    protected String getParameter(String key) {
        return configuration.get(key);
    }

    /**
     * Asks the application start only; returns false so later features see it too.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == ApplicationManager.MSG_APPLICATION_START && !isActivated()) {
            requestActivation();
        }
        return false;
    }

    /**
     * Charges the activation while the progress dialog shows.
     */
    public void activate() {
        ViewManager.showProgress(null, null, true, false);
        if (BillingService.charge(SystemManager.getActivity(), getName())) {
            success();
        } else {
            fail();
        }
    }

    public void success() {
        setActivated(true);
        SystemManager.resume();
    }

    public void fail() {
        setActivated(false);
    }

    public void setActivated(boolean activated) {
        SystemManager.getActivity().getSharedPreferences(getName(), Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_ACTIVATED, activated).commit();
    }

    private boolean isActivated() {
        return SystemManager.getActivity().getSharedPreferences(getName(), Context.MODE_PRIVATE)
                .getBoolean(KEY_ACTIVATED, false);
    }

    /**
     * Holds nothing to release: the activation stays in the preferences and the router drops its
     * handlers itself.
     */
    public void onDestroy() {
    }
}
