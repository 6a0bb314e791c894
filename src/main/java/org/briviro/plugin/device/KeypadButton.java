package org.briviro.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.IOException;

import unnamed.BitmapLoader;
import unnamed.Display;
import unnamed.ResourceUtils;
import unnamed.VirtualDevice;

/**
 * One key of the on-screen keypad: drawn over the game, it turns a touch inside its rectangle
 * into a press and a release of its MIDP key.
 */
public final class KeypadButton implements VirtualDevice.VirtualDeviceWidget {
    private VirtualDevice virtualDevice;

    /**
     * In the view's pixels.
     */
    private Rect rect;

    /**
     * Normal bitmap first, pressed second.
     */
    private Bitmap[] bitmaps;

    private int key;

    private boolean touchable;

    private boolean interactive;

    private boolean visible = true;

    private boolean pressed;

    /**
     * Reads prefix + "rect", "bitmaps", "key", "touchable" and "interactive".
     */
    @Override
    public void inflateAttributes(AttributeSet attributeSet, String prefix) throws IOException {
        rect = ResourceUtils.parseRect(attributeSet.getAttributeValue(prefix, "rect"));
        bitmaps = ResourceUtils.loadBitmaps(attributeSet.getAttributeValue(prefix, "bitmaps"));
        key = attributeSet.getAttributeIntValue(prefix, "key", 0);
        touchable = attributeSet.getAttributeBooleanValue(prefix, "touchable", true);
        interactive = attributeSet.getAttributeBooleanValue(prefix, "interactive", true);
    }

    @Override
    public void attach(VirtualDevice virtualDevice) {
        this.virtualDevice = virtualDevice;
    }

    @Override
    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public boolean isTouchable() {
        return touchable;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        BitmapLoader.requestRender();
    }

    /**
     * Draws the pressed bitmap while pressed, scaled into the rectangle.
     */
    @Override
    public void render(Canvas canvas) {
        if (visible) {
            canvas.drawBitmap(bitmaps[pressed ? 1 : 0], null, rect, null);
        }
    }

    /**
     * A down inside the rectangle presses the key; the next up releases it. Other touches pass on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchable && visible && rect.contains((int) e.getX(), (int) e.getY())) {
                pressed = true;
                Display.onInput(0, key);
                BitmapLoader.requestRender();
                return true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP && pressed) {
            pressed = false;
            Display.onInput(1, key);
            BitmapLoader.requestRender();
            return true;
        }

        return false;
    }
}
