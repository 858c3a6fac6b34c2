/*
 * Image button drawn at a fixed position, with optional pressed and gray images and a press state
 * driven by touch calls. OnClick sets pressed on a hit and OnMouseUp clears it, and Draw shows the
 * pressed image only between those two calls.
 */
package net.melsalia.scmj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitButton {
    public Bitmap bitButton;
    String caption;
    boolean showGray = false;
    int posX = 0;
    int posY = 0;
    public boolean Enabled = true;
    public boolean Visibled = true;
    public String Hint;
    public boolean ShowHint;
    public Bitmap bitButtonDown = null;
    public int m_nHaveSound;
    boolean pressed = false;
    public boolean Transparent;
    public Bitmap bitButtonGray = null;

    public BitButton()
	{
	}
	
    public BitButton(Resources res, int id)
	{
  }
  /**
   * Recycles each bitmap and drops the reference to it.
   */
  public void destroy() {
    if (bitButton != null) {
      bitButton.recycle();
      bitButton = null;
    }

    if (bitButtonDown != null) {
      bitButtonDown.recycle();
      bitButtonDown = null;
    }

    if (bitButtonGray != null) {
      bitButtonGray.recycle();
      bitButtonGray = null;
    }

  }
  public void Draw(Canvas canvas)
	{
    // An enabled button falls back to the normal image when no pressed image is set; a disabled
    // one draws only if showGray is true and a gray image exists.
    if (Visibled && Enabled) {
      canvas.drawBitmap(pressed && (bitButtonDown != null) ? bitButtonDown : bitButton, posX, posY, null);
    } else if (Visibled && !Enabled) {

      if ((bitButtonGray != null) && showGray)
        canvas.drawBitmap(bitButtonGray, posX, posY, null);
    }

  }
  public int GetHeight()
	{
		return bitButton.getHeight();
	}
public int GetWidth()
	{
		return bitButton.getWidth();
	}
public boolean OnClick(int X, int Y)
	{
    if (!Visibled || !Enabled) {
      return false;
    }

    // Edges are inclusive, so a 100-pixel-wide button at posX 0 accepts X from 0 to 100.
    if ((X >= posX) && (Y >= posY) && (X <= posX + bitButton.getWidth())
        && (Y <= posY + bitButton.getHeight())) {
      pressed = true;
      return true;
    } else
      return false;
  }
  /**
   * Ignores the coordinates: any pressed button reports a release wherever the touch ends.
   */
  public boolean OnMouseUp(int X, int Y) {
    if (pressed) {
      pressed = false;
      return true;
    } else
      return false;
  }
  /**
   * Pure hit test that ignores Visibled and Enabled and leaves pressed unchanged.
   */
  public boolean OnMove(int X, int Y) {
    return (X >= posX) && (Y >= posY) && (X <= posX + bitButton.getWidth())
        && (Y <= posY + bitButton.getHeight());

  }
public void SetCaption(String str)
	{
		caption = str;
	}
public void SetEnabled(boolean enabled){
	
}
	public void SetPos(int x, int y)
	{
		posX = x;
		posY = y;
	}
}
