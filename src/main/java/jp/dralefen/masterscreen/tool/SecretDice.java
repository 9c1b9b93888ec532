/*
 * Builds a panel that rolls dice privately and publishes the result only on request. "Go" reads
 * the die size, the count and an optional modifier, rolls, and writes a readable line into a
 * read-only field. That line starts with whatever is in the shared `printMessage` field of the
 * `masterscreen` passed in. "ダイス公開" sends the name selected in that object's `NameList`, then the
 * line, as two `jp.` commands, and clears both fields.
 */
package jp.dralefen.masterscreen.tool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.dralefen.masterscreen.masterscreen;

public class SecretDice implements ActionListener{
	final public String title="シークレット・ダイス";

	private JComboBox DiceCombo;
	private JTextField DiceCount;
	private JTextField AddDice;
	private JButton DiceGo=null;
	private JTextField DiceAnswer;
	private JButton DiceOpen=null;

	public JComboBox NameList;
	masterscreen ms;


	/**
	 * Takes the name list from `tmpMs` when the object is built, so `tmpMs.NameList` must already
	 * exist at that point.
	 */
	public SecretDice(masterscreen tmpMs){
		NameList=tmpMs.NameList;
		ms=tmpMs;
	}


	public JPanel createSecretDicePanel(){
		JPanel SecretDicePanel = new JPanel();
		SecretDicePanel.setLayout(new BorderLayout());
		JLabel lblTitle=new JLabel("シークレットダイス");
		SecretDicePanel.add(lblTitle,"North");

		{
			//ダイスのコンソール
			JPanel DiceActionPanel = new JPanel();
			DiceActionPanel.setLayout(new BorderLayout());
			{
				//---------ダイス選択と加算フィールド---------------

		        JPanel DicePanel = new JPanel();
		        DicePanel.setLayout(new GridLayout(1,11));

		        String[] listData={"4", "6", "8", "10", "12", "16", "20", "44", "66", "88", "100", "144"};
		        DiceCombo=new JComboBox(listData);
		        // Index 1 is "6", so the panel starts as 1D6.
		        DiceCombo.setSelectedIndex(1);

		        JLabel CenterLabel=new JLabel(" D ");

		        DiceCount=new JTextField("1");

		        JLabel PlusLabel=new JLabel("+ ");

		        AddDice=new JTextField();

		        DiceGo=new JButton("Go");
		        DiceGo.addActionListener(this);
		        DicePanel.add(DiceCombo);
		        DicePanel.add(CenterLabel);
		        DicePanel.add(DiceCount);
		        DicePanel.add(PlusLabel);
		        DicePanel.add(AddDice);
		        DicePanel.add(DiceGo);

				JPanel DiceNorthPanel = new JPanel();
				DiceNorthPanel.setLayout(new BorderLayout());
				DiceActionPanel.add(DiceNorthPanel,"North");

				DiceActionPanel.add(DicePanel,"Center");

			}
			{



		        JPanel DiceOpenPanel = new JPanel();
		        DiceOpenPanel.setLayout(new BorderLayout());
			        DiceAnswer=new JTextField();
		        DiceAnswer.setEditable(false);
		        DiceAnswer.setBackground(Color.white);
			        DiceOpen=new JButton("ダイス公開");
			        DiceOpen.addActionListener(this);
		        DiceOpenPanel.add(DiceAnswer,"Center");
		        DiceOpenPanel.add(DiceOpen,"East");
		        DiceActionPanel.add(DiceOpenPanel,"South");
			}

	        SecretDicePanel.add(DiceActionPanel,"Center");

		}
		return SecretDicePanel;
	}

	// 動作部分
	public void actionPerformed(ActionEvent evt){
		if(DiceOpen == evt.getSource()) {
			//--------------コマンド文字列の作成------

			String strjpCommand="";
			String strName=(String)NameList.getSelectedItem();
			String strSpeak=DiceAnswer.getText();
			// A blank or whitespace-only answer sends nothing and leaves the fields as they are.
			if( strSpeak.trim().length()==0){ return; }

			// Name and text go inside single quotes, so each quote in either is written twice.
			strjpCommand="jp.localunit.setString('SendName','"+String.valueOf(strName).replace("'", "''")+"');";
			masterscreen.JpCommandRunning(strjpCommand);
			strjpCommand="jp.localunit.setString('println','"+strSpeak.replace("'", "''")+"');";
			masterscreen.JpCommandRunning(strjpCommand);
			DiceAnswer.setText("");
			ms.printMessage.setText("");


		}else if(DiceGo == evt.getSource()) {
			String strDice=(String)DiceCombo.getSelectedItem();
			String strDiceCount=DiceCount.getText();
			int Anser=0;
			int intDice=0;
			int intDiceCount=0;

			// The count is shown as typed, before it is parsed or clamped. Typing "abc" shows
			// "D×abc" but still rolls once.
			String DisplayString=ms.printMessage.getText()+"　[Dice]"+strDice+"　D×"+strDiceCount+"=";

			try{
				// The combo items are all numeric. Any failure here is a count that is non-numeric
				// or blank, and that count falls back to 0 and then to 1.
				intDice=Integer.valueOf(strDice);
				intDiceCount=Integer.valueOf(strDiceCount);
			}catch(Exception e){
				intDiceCount=0;
			}
			if(intDiceCount==0){intDiceCount=1;}
			// Counts above 200 drop to 199, while 200 itself is kept. A negative count passes both
			// checks, and the loop then rolls nothing.
			if(intDiceCount>200){intDiceCount=199;}

			DisplayString=DisplayString+"(";
			for(int intRoop=0;intRoop<intDiceCount;intRoop++){
				// `Math.random()` returns a value in [0,1), so after the shift the product lies
				// just below `intDice`. The cast truncates and the `+1` makes the result
				// 1..intDice. For a d6, 0.9999×6 = 5.9994 becomes 5, giving 6.
				int intRoll=(int)(intDice*(Math.random()-0.0001))+1;
				DisplayString=DisplayString+intRoll+"　";
				Anser=Anser+intRoll;
			}
			DisplayString=DisplayString+")";

			try{
				String strAddDice=AddDice.getText();
				intDice=Integer.valueOf(strAddDice);
				DisplayString=DisplayString+"+"+intDice;
				Anser=Anser+intDice;
			}catch(Exception e2){
			}
			DisplayString=DisplayString+"=";
			DisplayString=DisplayString+Anser;

			DiceAnswer.setText(DisplayString);


		}
	}
}
