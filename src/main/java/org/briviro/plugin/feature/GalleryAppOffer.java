package org.briviro.plugin.feature;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;

import unnamed.BitmapLoader;
import unnamed.MessageRouter;
import unnamed.ResourceUtils;
import unnamed.SystemManager;
import unnamed.ViewManager;

/**
 * Offer screen with a full-size preview that changes as the user scrolls a gallery of app icons.
 * Tapping the preview downloads and installs the selected app.
 */
public class GalleryAppOffer extends AbstractDownloadAndInstall implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, ViewManager.Callback {
    private RelativeLayout container;
    private ImageSwitcher imageSwitcher;

    private AppItem selectedItem;

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    /**
     * Always reports blocking. It also shows a two-button dialog: the first button only dismisses
     * it, and the second sends message 61699 with this offer.
     */
    @Override
    public final boolean isBlocking() {
        ViewManager.showMessageDialog(null, "\u5b89\u88c5\u63a8\u8350\u8f6f\u4ef6\u5373\u53ef\u7ee7\u7eed\u6e38\u620f\u8bf7\u70b9\u51fb\u8fd4\u56de\u3002\u4e0d\u518d\u5b89\u88c5\u8f6f\u4ef6\u5e76\u9000\u51fa\u6e38\u620f\u70b9\u51fb\u9000\u51fa\u3002\u5982\u6709\u610f\u89c1\u6216\u5efa\u8bae\u8bf7\u53d1\u9001\u90ae\u4ef6\u5230service@apps.example\u3002", "\u8fd4\u56de", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                ViewManager.dismissAlert();
            }
        }, "\u9000\u51fa", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                MessageRouter.sendMessage(
                        MessageRouter.obtainMessage(61699,
                                GalleryAppOffer.this));
            }

        }, false);
        return true;
    }

    @Override
    public final String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public final void onInstallFailed(Exception e) {
        // Status 3 is recorded first. onStatusChanged acts only on 2, so a failed install leaves
        // the offer on screen.
        status = 3;
        onStatusChanged(status);

        if (e != null) {
            Log.w(getClass().getSimpleName(), "installFail:" + e);
        }
        SystemManager.showToast("\u5b89\u88c5\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\u6216\u8005\u9009\u62e9\u5176\u4ed6\u8f6f\u4ef6", Toast.LENGTH_SHORT);
    }

    @Override
    public final void onStatusChanged(int flag) {
        // Only status 2 returns to the previous view. Any other status leaves the offer showing.
        if (flag == 2) {
            ViewManager.restoreView();
        }
    }

    @Override
    public final void showOffer() {
        // Apps are reloaded on every call. If there are none, message 61698 is sent instead of
        // building the view, and the progress indicator is not dismissed here.
        loadApps();
        if (apps.isEmpty()) {
            MessageRouter.sendMessage(
                    MessageRouter.obtainMessage(61698, this));
        } else {
            // A large preview above a gallery of icons
            Activity activity = SystemManager.getActivity();
            container = new RelativeLayout(activity);
            container.setLayoutParams(new Gallery.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            imageSwitcher = new ImageSwitcher(activity);
            imageSwitcher.setFactory(this);
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            imageSwitcher.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // This stays null until the gallery reports a first selection, so a tap before
                    // that is ignored.
                    if (selectedItem != null) {
                        downloadAndInstall(selectedItem);
                    }
                }
            });

            RelativeLayout.LayoutParams switcherParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            switcherParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            switcherParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageSwitcher.setLayoutParams(switcherParams);
            container.addView(imageSwitcher);

            Gallery gallery = new Gallery(activity);
            gallery.setAdapter(new ImageAdapter(activity));
            gallery.setOnItemSelectedListener(this);
            // The icon strip is as wide as the parent, 120 pixels high and pinned to the bottom,
            // over the preview.
            RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 120);
            galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            galleryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            gallery.setLayoutParams(galleryParams);
            gallery.setGravity(Gravity.CENTER_VERTICAL);
            gallery.setSpacing(16);
            // Alpha 0x55 makes the strip translucent black, so the preview shows through it.
            gallery.setBackgroundColor(0x55000000);
            container.addView(gallery);

            ViewManager.showView(this);
            ViewManager.dismissProgress();
        }
    }

    @Override
    public final String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public final View getView() {
        return container;
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(SystemManager.getActivity());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        return imageView;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // The position is used as an index into apps, while the adapter counts getApps(). Both
        // must give the same list in the same order.
        AppItem item = (AppItem) apps.get(position);
        // A failed image load is only printed. The selection changes only with the preview, so a
        // tap installs the app shown.
        try {
            imageSwitcher.setImageDrawable(new BitmapDrawable(BitmapLoader
                    .loadBitmap(SystemManager.openAsset(ResourceUtils.resourcePath(item.imagePath)))));
            selectedItem = item;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Adapter for the icon strip. Each item and item id is just its position.
     */
    public final class ImageAdapter extends BaseAdapter {

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public final int getCount() {
            return getApps().size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);
            // If the icon fails to load, the framed view is still returned, only empty.
            try {
                imageView.setImageBitmap(BitmapLoader
                        .loadBitmap(SystemManager.openAsset(ResourceUtils.resourcePath(((AppItem) getApps().get(position)).iconPath))));
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setBackgroundResource(android.R.drawable.picture_frame);
            return imageView;
        }

    }

    @Override
    public final void setConfiguration(String configuration) {
        super.setConfiguration(configuration);
        // Apps are loaded as soon as the configuration is set. An empty list sends message 61700
        // during setup, before any offer is shown.
        loadApps();
        if (apps.isEmpty()) {
            MessageRouter.sendMessage(MessageRouter.obtainMessage(61700, this));
        }
    }
}
