/*
 * Choosing title entry 5 shows the thanks form, and its 退出游戏 command must end the MIDlet so the
 * emulator's current MIDlet is no longer this game.
 */
package calvovex;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends Phone {

    @Test
    public void job06QuitShowsThanksAndEndsTheMidlet() {
        choose(5);
        shown(game().thanksForm);
        command("退出游戏");
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != game());
        assertNotSame(game(), MIDletBridge.getCurrentMIDlet());
    }
}
