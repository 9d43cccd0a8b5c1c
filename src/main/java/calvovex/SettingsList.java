/*
 * Shows a settings list with a single music toggle. Its label follows CalvoVex.soundOn when built
 * and when refreshSoundLabel runs, and choosing the row starts or stops sound through the CalvoVex
 * instance.
 */
package calvovex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsList extends List implements CommandListener {
   private static final String soundOnLabel = "音乐  [开]";
   private static final String soundOffLabel = "音乐  [关]";
   private Command selectCommand;
   private Command backCommand;

   public SettingsList() {
      // Type 3 is List.IMPLICIT, so picking the row fires a command at once.
      super("系统设置", 3);
      if (CalvoVex.soundOn) {
         this.append("音乐  [开]", null);
      } else {
         this.append("音乐  [关]", null);
      }

      // Command types 4 and 2 are OK and BACK.
      this.selectCommand = new Command("选择", 4, 1);
      this.backCommand = new Command("返回", 2, 2);
      this.addCommand(this.selectCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
   }

   public void refreshSoundLabel() {
      if (CalvoVex.soundOn) {
         this.set(0, "音乐  [开]", null);
      } else {
         this.set(0, "音乐  [关]", null);
      }

   }

   public void commandAction(Command c, Displayable s) {
      // Back is recognised by its label, so any other command, including the list's own select
      // command, reaches the toggle.
      if ("返回".equals(c.getLabel())) {
         CalvoVex.getInstance().showMenu();
      } else {
         switch (this.getSelectedIndex()) {
            case 0:
               // The toggle follows the current label text rather than CalvoVex.soundOn.
               // refreshSoundLabel sets the label from the flag.
               if (this.getString(0).endsWith("音乐  [开]")) {
                  CalvoVex.getInstance().stopSound();
                  this.set(0, "音乐  [关]", null);
               } else if (this.getString(0).endsWith("音乐  [关]")) {
                  CalvoVex.getInstance().playSound();
                  this.set(0, "音乐  [开]", null);
               }
               break;
            default:
               return;
         }

      }
   }
}
