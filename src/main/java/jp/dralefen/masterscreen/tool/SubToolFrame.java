/*
 * Shows a single "GM toolkit" window that hosts the secret dice and calculator panels on the left,
 * a clock on the right and a rulebook below. Callers get the one instance through `getInstance`,
 * which also swaps in the `masterscreen` that every tool is built from. `init` must follow,
 * because it reads that object. The rulebook is registered with the `masterscreen` and announced
 * through `jp.` commands. Every menu item carries a rulebook-generated command string, and
 * `actionPerformed` runs that string when it starts with "jp.".
 */
package jp.dralefen.masterscreen.tool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import jp.dralefen.masterscreen.masterscreen;
import jp.dralefen.masterscreen.tool.rulebook.rulebook;

public class SubToolFrame extends JFrame implements ActionListener {
	final static String title="GMツールキット";
	static Image LogoImage;
	static boolean blnTime=true;
	static int intTime=0;
	/**
	 * Static and overwritten on every `getInstance` call, so the most recent caller's object is
	 * the one that later `init` calls use.
	 */
	static masterscreen ms;
	private JSplitPane splitPane;
	private static SubToolFrame me = null;
	private JMenuBar menuMs;
	private JMenu mnuTool;
    Calculator toolCalc;
    SecretDice toolDice;
	MyClock toolClock = null;
    rulebook toolRb;


	/**
	 * The constructor is private, so `getInstance` is the only way to obtain the frame.
	 */
	private SubToolFrame(){ }
	/**
	 * The frame is created on the first call only. Later calls return the same frame but still
	 * replace `ms`.
	 */
	public static SubToolFrame getInstance(masterscreen tmpMs){
		if( me == null ){
			me = new SubToolFrame();
		}
		ms=tmpMs;
		return me;
	}

	/**
	 * Reads the logo and the tools from `ms`, so it needs a prior `getInstance` call.
	 */
	public void init(){

		LogoImage =ms.getLogoImage();

		this.getContentPane().add("Center",this.getScreeen());
		//---------------------------------
		this.setIconImage(LogoImage);
		this.setBounds(10,10,755,545);
		this.setTitle(title);



	}


	public JPanel getScreeen(){
		JPanel content=new JPanel();
		{
			menuMs=new JMenuBar();
			mnuTool=new JMenu("ツールメニュー");

			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true);
			splitPane.setDividerSize(12);
			splitPane.setDividerLocation(0.5);
			{
				JPanel pnlNorthWest = new JPanel();
				pnlNorthWest.setLayout(new BorderLayout());
				pnlNorthWest.setToolTipText("拡張用予備スペース");
				{
			        JPanel pnlCalDice = new JPanel();
			        pnlCalDice.setLayout(new BorderLayout());
			        {
				    	// Built from `ms`, whose `NameList` the dice panel keeps.
				    	toolDice=new SecretDice(ms);
						JToolBar DiceToolBar = new JToolBar(toolDice.title);
						DiceToolBar.add(toolDice.createSecretDicePanel());
					    pnlCalDice.add(DiceToolBar,"North");
				    }
				    {
				    	toolCalc=new Calculator();
				    	JPanel pnlCalc = new JPanel();
				    	pnlCalc.setLayout(new BorderLayout());
						{
							JToolBar CalculatorToolBar = new JToolBar(toolCalc.title);
							CalculatorToolBar.add(toolCalc.createCalculatorPanel());
						    CalculatorToolBar.setToolTipText(toolCalc.title);
						    pnlCalc.add(CalculatorToolBar,"North");
						}
						pnlCalDice.add(pnlCalc,"West");
					}
					pnlNorthWest.add(pnlCalDice,"West");
				}

				{
					final int RowCount=1;
					// Full-width spaces in `JLabel`s act as padding. One wide label sits to the
					// south, and 18 one-character rows sit to the east.
					JPanel pnlSpace = getDummyPanel("　　　　　　　　　　　　　　　　　　　　　　　　　　　　　　　　　",RowCount);
					pnlNorthWest.add(pnlSpace,"South");
				}
				{
					final int RowCount=18;
					JPanel pnlSpace = getDummyPanel("　",RowCount);
					pnlNorthWest.add(pnlSpace,"East");
				}
				splitPane.setLeftComponent(pnlNorthWest);
			}

			{
				{
					toolClock=new MyClock(ms);
					JPanel ClockPanel = new JPanel();
					ClockPanel.setLayout(new BorderLayout());
					ClockPanel.add(toolClock,"Center");
					ClockPanel.setToolTipText(toolClock.title);
					splitPane.setRightComponent(ClockPanel);
					splitPane.setOneTouchExpandable(true);
				}
			}

			{
			       toolRb=new rulebook();
			       JPanel pnlRuleBook = new JPanel();
			       pnlRuleBook.setLayout(new BorderLayout());
					{
						JToolBar BookToolBar = new JToolBar(toolRb.title);
						BookToolBar.add(toolRb.rbFrame);
					    pnlRuleBook.add(BookToolBar,"North");
				    }
				    pnlRuleBook.setToolTipText(toolRb.title);
				    //rulebook
					ms.set("untRulebook",toolRb);
					String strjpCommand="jp.common.setSubUnit('jp.masterscreen','Rulebook','jp.masterscreen','untRulebook');";
					masterscreen.JpCommandRunning(strjpCommand);
					strjpCommand="jp.masterscreen.Rulebook;";
					masterscreen.JpCommandRunning(strjpCommand);
			        //pnlRuleBook
			        JSplitPane splitTool = new JSplitPane(JSplitPane.VERTICAL_SPLIT,splitPane,pnlRuleBook);
			        splitTool.setOneTouchExpandable(true);
					{
							// Menu items are created only after `toolRb` exists, because
							// `createJMenuItem` asks it for each command string.
							mnuTool.add(createJMenuItem("列追加", KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK),"addRow"));
							mnuTool.add(createJMenuItem("列削除", KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK),"removeRow"));
							mnuTool.addSeparator();
							mnuTool.add(createJMenuItem("計算式読込", KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK),"readEquation"));
							mnuTool.add(createJMenuItem("計算式保存", KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.ALT_MASK),"writeEquation"));
							mnuTool.addSeparator();
							mnuTool.add(createJMenuItem("ルールをメモなどとセットで読込", KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK),"load"));
							mnuTool.add(createJMenuItem("ルールをメモなどとセットで保存", KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK),"save"));
					}
					menuMs.add(mnuTool);


					content.setLayout(new BorderLayout());
					{
						content.add(splitTool,"Center");

					}
					{
						content.add(menuMs,"North");//JMenu

					}
			}
		}
		return content;
	}
	private JPanel getDummyPanel(String spacer,int RowCount){
		JPanel pnlSpace=new JPanel();
		pnlSpace.setLayout(new GridLayout(RowCount,1));
		for(int i=0;i<RowCount;i++){
			pnlSpace.add(this.getDummyLabel(spacer));
		}
		return pnlSpace;
	}
	private JLabel getDummyLabel(String spacer){
		return new JLabel(spacer);
	}



	/**
	 * The visible label and the shortcut come from the arguments. The action command is whatever
	 * `toolRb.getMyJpCommand(ac)` returns, so `toolRb` must be non-null here.
	 */
	private JMenuItem createJMenuItem(String menutitle,KeyStroke ks,String ac){
		JMenuItem item=new JMenuItem(menutitle);
		item.addActionListener(this);
		item.setAccelerator(ks);
		item.setActionCommand(toolRb.getMyJpCommand(ac));
		return item;
	}



	public void actionPerformed(ActionEvent evt){
		String jpCommand = evt.getActionCommand();
		// `indexOf == 0` is a prefix test. Null commands, and commands without the "jp." prefix,
		// are ignored.
		if((jpCommand!=null)&&(jpCommand.indexOf("jp.")==0)){ //"jp."から始まっているコマンドだけ動かす
			masterscreen.JpCommandRunning(jpCommand);
		}
	}
	public void setTimeRun(boolean timeRun){
		// Until `getScreeen` has created the clock, this call does nothing.
		if(toolClock!=null){this.toolClock.setRunnable(timeRun); }
	}

}//Class
