/*
 * One Form class is reused for the help, thanks, pause, warning and about screens. Each show
 * method adds its one command and appends its text. commandAction then removes that command,
 * switches screen through the CalvoVex instance, and clears the items so the next show starts from
 * an empty form.
 */
package calvovex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

//信息窗口
public class InfoForm extends Form implements CommandListener {
	//三个按钮 继续 返回 退出
	Command continueCommand = new Command("继续", Command.OK, 1);
	/**
	 * commandAction matches commands by these labels.
	 */
	Command returnCommand = new Command("返回", Command.BACK, 1);
    Command exitCommand = new Command("退出游戏", Command.EXIT, 2);
    //构造函数
	public InfoForm(String title) {
		super(title);
		setCommandListener(this);
	}
    //游戏介绍的页面
	public void showIntro() {
		addCommand(returnCommand);
	    append(introText);
	    
        try{
            Thread.sleep(20);
        }catch(Exception e){}
	}
	//感谢的页面
	public void showThanks() {
		addCommand(exitCommand);
		append(thanksText);
		
		try{
            Thread.sleep(20);
        }catch(Exception e){}
	}
    //暂停继续的页面
	public void showContinuePrompt() {
		addCommand(continueCommand);
		append(continuePromptText);
		
		try{
            Thread.sleep(20);
        }catch(Exception e){}
	}
    //没有存档的提示页面
	public void showNoSave() {
		addCommand(returnCommand);
		append(noSaveText);
		
		try{
            Thread.sleep(20);
        }catch(Exception e){}
	}
  //显示关于相关信息的画面
	public void showAbout(){
		addCommand(returnCommand);
	    append(aboutText);
	    try{
            Thread.sleep(20);
        }catch(Exception e){}
	}
    //清空画面的文字
	public void clearForm(){
		try {
            // Deleting item 0 until size is zero empties the form; any exception is printed.
            while (this.size()>0) 
            this.delete(0);
          } catch(Exception e) {
        System.out.println("E: "+e);
          }
	}
     //按钮处理
	public void commandAction(Command command, Displayable displayable) {
		if(command.getLabel() == "返回"){
			removeCommand(returnCommand);
			CalvoVex.getInstance().showMenu();
			// The screen is switched before clearing, so the form is already off-screen when
			// emptied.
			clearForm();
		}else if(command.getLabel() == "退出游戏"){
			removeCommand(exitCommand);
			CalvoVex.getInstance().exitGame();
			clearForm();
		}else if(command.getLabel() == "继续"){
			removeCommand(continueCommand);
			// pauseApp set paused, so startApp resumes the menu or game instead of showing the
			// title.
			CalvoVex.getInstance().startApp();
			clearForm();
		}
	}
	//帮助页面的消息文本
	private static final String introText = 
	"《天剑豪侠》，具有梦幻般的神话色彩。神话色彩。\n"+
	"游戏规则：玩家控制慕天容可以在城镇里买物品或移动，到城镇外去打怪，升级。怪物任意分布在城镇郊外，可以通过打怪来增加经验；每一关的关底都有一个大怪，打死他才能过关.\n"+
	"操作方式：进入游戏后，可以通过方向键来控制主角的移动以及菜单和打斗场面中的项目的选择。红色、蓝色和黄色分别代表慕天容当前的体力，真气和经验值。按数字键5或左软键可以查看个人信息。\n"+
	"客服电话：000-00000000\n"+
	"客服E-mail：help@publisher.example";
    //感谢页面的消息文本
	private static final String thanksText = 
	"感谢使用示例发行公司产品,请访问www.publisher.example,获得更多的娱乐!";
	//继续页面的消息文本
	private static final String continuePromptText = "您想继续玩吗？";
	//警告页面的消息文本
	private static final String noSaveText = "没有存储记录！";
	//关于页面的消息文本
	private static final String aboutText = "发行：示例发行公司\n" +
	"www.publisher.example\n" +
	"制作：示例开发公司\n" +
	"www.developer.example\n" +
	"版本：101_1.0\n" +
	"策划:张三\n" +
	"设计：李四\n" +
	"编程：王五\n" +
	"美工：李四\n" +
	"移植：王五\n" +
	"测试：赵六\n" +
	"监制：张三";
}
