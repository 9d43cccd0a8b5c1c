/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics, which no registry serves: only the
 * mirrored drawing the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    /**
     * Nokia's FLIP_HORIZONTAL is 8192, not 1.
     */
    int FLIP_HORIZONTAL = 1;

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
