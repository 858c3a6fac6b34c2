/*
 * Holds up to 50 BitButton slots, filled in order, and passes drawing and touch events to them.
 * The NewButton variants decode the button image either at its pixel size or scaled from a
 * 1280x720 or 800x480 design. Each event method returns the index of the first button that reports
 * true, or -1.
 */
package net.melsalia.scmj;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

public class BitButtonArray {

    BitButton[] buttons = new BitButton[MAX_BUTTON_NUM];

    /**
     * Number of filled slots; every loop and GetButton use only indices below it.
     */
    private int buttonCount = 0;
    public static final int MAX_BUTTON_NUM = 50;

    public void Draw(Canvas canvas) {
        for (int i = 0; i < buttonCount; i++)
            buttons[i].Draw(canvas);
    }


    /**
     * An out-of-range index returns slot 0 instead of throwing.
     */
    public BitButton GetButton(int index) {
        if (index < 0 || index >= buttonCount)
            return buttons[0];
        else
            return buttons[index];
    }


    public void NewButton(Resources res, int id, String caption) {
        // Adds a button only while fewer than 49 exist; otherwise the call does nothing.
        if (buttonCount < 49) {
            buttons[buttonCount] = new BitButton();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
            opts.inDensity = opts.inTargetDensity;
            buttons[buttonCount].bitButton = BitmapFactory.decodeResource(res, id, opts);

            buttonCount++;
        }
    }

    public void NewButton1280(Resources res, int id, String caption) {
        if (buttonCount < 49) {
            buttons[buttonCount] = new BitButton();

            // A native 1280x720 screen skips scaling; other screens get the aspect-preserving
            // 1280x720 scale.
            if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight ==720 ) {
	        	buttons[buttonCount].bitButton = Utils.decodeUnscaled(res, id);
            } else {
                buttons[buttonCount].bitButton = Utils.decode1280(res, id);
            }
            
            buttonCount++;
        }
    }

    public void NewButton800(Resources res, int id, String caption) {
        if (buttonCount < 49) {
            buttons[buttonCount] = new BitButton();
            buttons[buttonCount].bitButton = Utils.decode800(res, id);
            buttonCount++;
        }
    }

    /**
     * Lower indices win when buttons overlap.
     */
    public int OnClick(int x, int y) {
        for (int i = 0; i < buttonCount; i++)
            if (buttons[i].OnClick(x, y)) return i;
        return -1;
    }

    /**
     * Only the first pressed button found is released.
     */
    public int OnMouseUp(int x, int y) {
        for (int i = 0; i < buttonCount; i++)
            if (buttons[i].OnMouseUp(x, y)) return i;
        return -1;
    }

    public int OnMove(int x, int y) {
        for (int i = 0; i < buttonCount; i++)
            if (buttons[i].OnMove(x, y)) return i;
        return -1;
    }

    /**
     * There is no bounds check, so n must name a filled slot.
     */
    public void SetButtonPos(int n, int x, int y) {
        buttons[n].SetPos(x, y);
    }

    /**
     * Frees the bitmaps but keeps buttonCount, so the emptied buttons stay in the loops.
     */
    public void destroy() {
        for (int i = 0; i < buttonCount; i++) {
            if (buttons[i] != null) {
                buttons[i].destroy();
            }
        }
    }

}
