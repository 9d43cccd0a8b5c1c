/*
 * A TimerTask that, when its Timer fires it, calls returnToScreen on the stored MenuCanvas with
 * the stored index and true.
 */
package calvovex;

import java.util.TimerTask;

public class DelayedAction extends TimerTask {
    private MenuCanvas target;
    private int index;

    public DelayedAction(MenuCanvas target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        this.target.returnToScreen(this.index, true);
    }
}
