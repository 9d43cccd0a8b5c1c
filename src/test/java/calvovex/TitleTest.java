/*
 * Drives the title screen through its logo, blinking title and wrapping menu, then the load,
 * settings, help and about entries, and finally pausing and resuming both the menu and a running
 * game, all through the phone harness inherited from Phone. Jobs run in name order, and each one
 * that leaves the title ends by going back to it with 返回 or 继续.
 */
package calvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 3 to 5 and 7: the title, its menu, its forms and pausing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest extends Phone {

    /**
     * Reads item 0 of a form as a StringItem, so it throws ClassCastException if that item is of
     * another kind and IndexOutOfBoundsException on an empty form.
     */
    private static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void job01LogoThenBlinkingTitleWithMusicThenMenuThatWraps() {
        assertEquals(0, title().screenState);
        waitFor(() -> title().screenState == 2);
        waitFor(() -> title().screenState == 1);
        assertTrue(CalvoVex.soundOn);
        // From index 5, RIGHT gives 0 again, so LEFT and RIGHT wrap at both ends of the menu.
        title().keyPressed(RIGHT);
        assertEquals(3, title().screenState);
        title().keyPressed(LEFT);
        assertEquals(5, get(title(), "selectedIndex"));
        title().keyPressed(RIGHT);
        assertEquals(0, get(title(), "selectedIndex"));
        title().keyPressed(RIGHT);
        // One RIGHT lands on entry 1, which F1 opens to the warning form, the same entry job03
        // reaches with choose(1).
        title().keyPressed(F1);
        shown(game().warningForm);
        command("返回");
        shown(title());
    }

    @Test
    public void job03LoadWithoutSaveWarnsAndGoesBack() throws Exception {
        // With the save deleted first, the load entry must always warn, whatever earlier runs
        // stored.
        deleteSave();
        choose(1);
        shown(game().warningForm);
        assertEquals("没有存储记录！", text(game().warningForm));
        command("返回");
        shown(title());
    }

    @Test
    public void job04SettingsTurnMusicOffAndOn() {
        choose(2);
        SettingsList settings = game().settingsList;
        shown(settings);
        // Each 选择 flips soundOn and relabels item 0, so two presses leave sound on again, as job07
        // then expects.
        command("选择");
        assertFalse(CalvoVex.soundOn);
        assertEquals("音乐  [关]", settings.getString(0));
        command("选择");
        assertTrue(CalvoVex.soundOn);
        assertEquals("音乐  [开]", settings.getString(0));
        command("返回");
        shown(title());
    }

    @Test
    public void job05HelpAndAboutShowTheirTextOnceEachTime() {
        // Entry 3 is the help form and 4 the about form; each is opened twice and must still hold
        // exactly one item, so reopening does not add its text a second time.
        for (int entry = 3; entry <= 4; entry++) {
            Form form = entry == 3 ? game().helpForm : game().aboutForm;
            for (int time = 0; time < 2; time++) {
                choose(entry);
                shown(form);
                assertEquals(1, form.size());
                assertTrue(text(form).startsWith(entry == 3 ? "《天剑豪侠》" : "发行"));
                command("返回");
                shown(title());
            }
        }
    }

    @Test
    public void job07PauseAndResumeTitleAndGame() {
        // Hiding the menu shows the pause form and turns sound off; 继续 brings back both the title
        // and the sound.
        menu().hideNotify();
        shown(game().pauseForm);
        assertEquals("您想继续玩吗？", text(game().pauseForm));
        assertFalse(CalvoVex.soundOn);
        command("继续");
        shown(title());
        assertTrue(CalvoVex.soundOn);

        newGame();
        // Pausing the game also clears gameThread; after 继续 a DOWN press must move the hero to
        // cell row 5, proving the game runs again.
        canvas().hideNotify();
        shown(game().pauseForm);
        assertEquals(null, canvas().gameThread);
        assertFalse(CalvoVex.soundOn);
        command("继续");
        shown(canvas());
        assertTrue(CalvoVex.soundOn);
        press(DOWN);
        assertEquals(5, hero().getCellY());
    }
}
