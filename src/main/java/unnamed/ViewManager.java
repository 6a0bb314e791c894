package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Business logic for view components. Dialog, view and full screen view for
 * example.
 *
 */
public final class ViewManager {
    /**
     * Owns the single root layout that hosts the current full-screen view, plus the one alert and
     * one progress dialog.
     */
    public final static String LOG_TAG = "ViewManager";

    public final static int MSG_VIEW_CHANGED = 23041;

    private final static int ROOT_VIEW_ID = 792998026;

    private static Callback currentView;

    private static Callback previousView;

    private static FrameLayout rootLayout;

    private static ProgressDialog progressDialog;

    private static AlertDialog alertDialog;

    /**
     * Set from the "DontQuit" property. It only counts while a view is shown.
     */
    public static boolean dontQuit = false;

    private final static ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Check current view is modal dialog or not.
     *
     * @return Modal dialog or not.
     */
    public static boolean isBlocking() {
        // With no current view this is false even when dontQuit is set.
        if (currentView != null) {
            return currentView.isBlocking() || dontQuit;
        }

        return false;
    }

    /**
     * Must run after SystemManager has its handler. The root layout is attached to the Activity
     * lazily on the first showView.
     */
    protected static void setup(Activity activity) {
        MessageRouter.addMessageName(MSG_VIEW_CHANGED, "MSG_VIEW_CHANGED");
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setId(ROOT_VIEW_ID);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        rootLayout.requestFocus();

        MessageRouter.addHandler(new MessageRouter.MessageHandler() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == SystemManager.MSG_SYSTEM_ON_PAUSE) {
                    if (currentView != null) {
                        currentView.onPause();
                    }
                } else if (msg.what == SystemManager.MSG_SYSTEM_ON_RESUME) {
                    if (currentView != null) {
                        currentView.onResume();
                    }
                }

                return false;
            }
        });
    }

    /**
     * The dialog is created and shown on the handler's thread. alertDialog always holds the most
     * recent one, so dismissAlert affects only that one.
     */
    private static void showBuilderDialog(final AlertDialog.Builder builder) {
        if (builder == null) {
            return;
        }

        SystemManager.getHandler().post(new Runnable() {
            public void run() {
                alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Display the view.
     *
     * @param callback
     *            Full screen view display callback.
     */
    public static void showView(final Callback callback) {
        // Checked on the caller's thread against currentView as it is now; the switch itself is
        // posted.
        if (callback == null || callback == currentView
                || callback.getView() == null) {
            return;
        }

        SystemManager.getHandler().post(new Runnable() {
            public void run() {
                if (rootLayout.getParent() == null) {
                    SystemManager.getActivity().setContentView(rootLayout);
                }

                if (currentView != null) {
                    currentView.onPause();
                    // Remembered for restoreView; the outgoing view is paused before the new one
                    // resumes.
                    previousView = currentView;
                }

                // The child is replaced only when the View object differs, so re-showing a
                // callback with the same View keeps it attached.
                if (currentView == null
                        || currentView.getView() != callback.getView()) {
                    rootLayout.removeAllViews();
                    rootLayout.addView(callback.getView(), matchParentParams);

                    rootLayout.invalidate();
                }

                currentView = callback;
                currentView.onResume();
                MessageRouter.sendMessage(MessageRouter.obtainMessage(
                        MSG_VIEW_CHANGED, currentView.getView()));
            }
        });
    }

    /**
     * Only title and view reach the dialog.
     */
    public static void showViewDialog(final String title, final String message,
            final View view, final boolean threadSafe,
            final DialogInterface.OnCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SystemManager.getActivity());

        if (title != null) {
            builder.setTitle(title);
        }

        if (view != null) {
            builder.setView(view);
        }

        builder.setCancelable(false);

        showBuilderDialog(builder);
    }

    /**
     * Create message dialog.
     *
     * @param title
     *            The dialog title.
     * @param message
     *            The dialog message.
     * @param positiveButtonText
     *            The text of positive button.
     * @param positiveListener
     *            The callback of positive button.
     * @param negativeButtonText
     *            The text of negative button.
     * @param negativeListener
     *            The callback of negative button.
     * @param threadSafe
     *            Not used; the dialog is always shown through the handler.
     */
    public static void showMessageDialog(final String title,
            final String message, final String positiveButtonText,
            final DialogInterface.OnClickListener positiveListener,
            final String negativeButtonText,
            final DialogInterface.OnClickListener negativeListener,
            final boolean threadSafe) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SystemManager.getActivity());

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, positiveListener);
        }

        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, negativeListener);
        }

        builder.setCancelable(false);

        showBuilderDialog(builder);
    }

    /**
     * Show an indeterminate progress dialog.
     *
     * @param title
     *            Not used.
     * @param message
     *            Message.
     * @param indeterminate
     *            Not used; the dialog is always indeterminate.
     */
    public static void showProgress(final String title, final String message,
            final boolean indeterminate, final boolean threadSafe) {
        SystemManager.getHandler().post(new Runnable() {
            public void run() {
                // A single progress dialog is reused, so a null message keeps the previous call's
                // text.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(
                            SystemManager.getActivity());
                }

                if (message != null) {
                    progressDialog.setMessage(message);
                }

                progressDialog.setCancelable(false);

                progressDialog.setIndeterminate(true);

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Show list of items to let user select.
     *
     * @param title
     *            Not used.
     * @param message
     *            Not used.
     * @param itemTexts
     *            Item list of this dialog.
     * @param callback
     *            Callback of this dialog.
     * @param cancelable
     *            Not used; the dialog is never cancelable.
     */
    public static void showListDialog(String title, String message,
            String[] itemTexts, final DialogInterface.OnClickListener callback,
            boolean cancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SystemManager.getActivity());

        if (itemTexts != null) {
            builder.setItems(itemTexts, callback);
        }

        builder.setCancelable(false);
        showBuilderDialog(builder);
    }

    /**
     * Dismiss currently progress dialog.
     */
    public static void dismissProgress() {
        SystemManager.getHandler().post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Restore previous view from top.
     */
    public final static void restoreView() {
        // No-op when nothing was shown before or the previous view is already current.
        showView(previousView);
    }

    /**
     * Get current view.
     *
     * @return Current view.
     */
    public static Callback getCurrentView() {
        return currentView;
    }

    /**
     * Dismiss the alert.
     */
    public static void dismissAlert() {
        SystemManager.getHandler().post(new Runnable() {
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dismiss alert with specified delayed time.
     *
     * @param delayed
     *            The delayed time, in milliseconds.
     */
    public static void dismissAlertDelayed(long delayed) {
        // Dismisses whatever alert is current when the delay ends, which may not be the one shown
        // when this was called.
        SystemManager.getHandler().postDelayed(new Runnable() {
            public void run() {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }, delayed);
    }

    /**
     * Release this manager when this application finished.
     */
    protected static void onDestroy() {
        // Only the current view is cleared; previousView and the dialogs are kept.
        currentView = null;
    }

    /**
     * Full view callback interface.
     */
    public interface Callback {
        /**
         * Called each time this view becomes current, and on system resume while current.
         */
        void onResume();

        /**
         * Check view is blocking or not.
         *
         * @return This view from end-user is difficult to exit or not.
         */
        boolean isBlocking();

        /**
         * Called when another view replaces this one, and on system pause while current.
         */
        void onPause();

        /**
         * Return view object to display.
         *
         * @return The view to dislay.
         */
        View getView();
    }
}
