/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: a MIDP Canvas that
 * takes the whole screen, so the game gets every key, soft keys included.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws on addCommand; this stub does not.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
