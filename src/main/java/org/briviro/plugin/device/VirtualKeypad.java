package org.briviro.plugin.device;

import android.content.pm.ActivityInfo;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import unnamed.BitmapLoader;
import unnamed.InputManager;
import unnamed.PropertiesAttributeSet;
import unnamed.ResourceUtils;
import unnamed.SystemManager;
import unnamed.VirtualDevice;

/**
 * On-screen keypad, created by VirtualDeviceManager from globe.properties "virtualdevice". Its
 * keys are read from res/raw/keypad.properties: "widgets" names the prefixes, one key each.
 */
public final class VirtualKeypad implements VirtualDevice {
    public final static String LOG_TAG = "VirtualKeypad";

    private final List widgets = new ArrayList();

    private int orientation;

    @Override
    public int getOrientation() {
        return orientation;
    }

    /**
     * Makes the keys, puts them over the game and before the device screen for touches, then
     * applies the orientation the file names.
     */
    @Override
    public void onCreate() {
        Properties properties = new Properties();

        try (InputStream in = SystemManager.getActivity().getResources()
                .openRawResource(ResourceUtils.rawId("keypad"))) {
            properties.load(in);
            PropertiesAttributeSet attributeSet = new PropertiesAttributeSet(properties);
            orientation = attributeSet.getAttributeIntValue("", "orientation",
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            String[] names = properties.getProperty("widgets").split(",");

            for (int i = 0; i < names.length; i++) {
                KeypadButton button = new KeypadButton();
                button.inflateAttributes(attributeSet, names[i].trim() + ".");
                button.attach(this);
                widgets.add(button);
                BitmapLoader.addRenderable(button);

                if (button.isInteractive()) {
                    InputManager.addListener(button);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Load keypad.properties error." + e);
        }

        SystemManager.setOrientation(getOrientation());
    }

    /**
     * Takes the keys out of BitmapLoader and InputManager, so a reload makes one set, not two.
     */
    @Override
    public void onDestroy() {
        for (Iterator iterator = widgets.iterator(); iterator.hasNext();) {
            VirtualDeviceWidget widget = (VirtualDeviceWidget) iterator.next();
            BitmapLoader.removeRenderable(widget);
            InputManager.removeListener(widget);
        }

        widgets.clear();
    }
}
