package org.briviro.plugin.feature;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.widget.Toast;

import com.androidbox.dfwmjlxcn2y.R;

import unnamed.MessageRouter;
import unnamed.SystemManager;
import unnamed.ViewManager;

/**
 * Trial activation that can ask first, using the MSG parameter. On cancel or failure it opens the
 * URL parameter, if set, before requesting exit.
 */
public class TrialActivation extends AbstractTrialActivation {
    private String url;
    private String message;

    @Override
    public final void success() {
        ViewManager.dismissProgress();
        super.success();
        MessageRouter.sendMessage(MessageRouter.obtainMessage(SystemManager.MSG_SYSTEM_LOG_EVENT,
                new String[] { "ActivationSuccess",
                        getClass().getSimpleName() }));
        SystemManager.showToast(
                SystemManager.getString(R.string.activate_success),
                Toast.LENGTH_LONG);
    }

    @Override
    public final void requestActivation() {
        // The application is paused before asking. Without a MSG parameter, activation starts at
        // once.
        SystemManager.pause();
        if (message == null) {
            this.activate();
        } else {
            ViewManager.showMessageDialog(
                    SystemManager.getString(R.string.alert),
                    message,
                    SystemManager.getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog,
                                int which) {
                            // Each listener checks its own button, so only the first button
                            // confirms and only the second rejects.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                TrialActivation.this.activate();
                            }
                        }
                    }, SystemManager.getString(R.string.reject),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog,
                                int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                TrialActivation.this.setActivated(false);
                                // The activation flag is cleared before cancel, which then
                                // requests exit.
                                TrialActivation.this.cancel();
                            }
                        }
                    }, false);
        }
    }

    public final void cancel() {
        ViewManager.dismissProgress();
        SystemManager.pause();
        MessageRouter.sendMessage(MessageRouter.obtainMessage(SystemManager.MSG_SYSTEM_LOG_EVENT,
                new String[] { "ActivationCancel", getClass().getSimpleName() }));
        if (url != null) {
            SystemManager.launchUrl(url);
        }
        SystemManager.requestExit();
    }

    @Override
    public final void fail() {
        ViewManager.dismissProgress();
        super.fail();
        MessageRouter.sendMessage(MessageRouter.obtainMessage(SystemManager.MSG_SYSTEM_LOG_EVENT,
                new String[] { "ActivationFail", getClass().getSimpleName() }));
        SystemManager.pause();
        SystemManager.showToast(
                SystemManager.getString(R.string.activate_fail),
                Toast.LENGTH_LONG);
        // Blocks the calling thread for one second after the toast, before the URL is opened and
        // exit is requested.
        SystemClock.sleep(1000);
        if (url != null) {
            SystemManager.launchUrl(url);
        }
        SystemManager.requestExit();
    }

    @Override
    public final String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public final void setConfiguration(String configuration) {
        super.setConfiguration(configuration);
        // These are read after super.setConfiguration. Either may be null: a null message skips the
        // dialog and a null URL skips opening it.
        message = getParameter("MSG");
        url = getParameter("URL");
    }
}
