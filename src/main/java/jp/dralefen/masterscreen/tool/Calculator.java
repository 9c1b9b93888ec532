/*
 * A four-function calculator panel. createCalculatorPanel builds a read-only display and a 4x5
 * grid of buttons, then resets the state; it must run before any button event. actionPerformed
 * works as a state machine keyed on the button label. Both operands are kept as strings. chkSelect
 * chooses which operand receives digits, and each chkOp?First flag marks whether the next digit
 * replaces that operand rather than appending to it. Pressing an operator while a second operand
 * is pending evaluates first, which allows chaining. getCalculateAnswer does the arithmetic with
 * BigDecimal and returns either a trimmed number or an error text.
 */
package jp.dralefen.masterscreen.tool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Calculator  implements ActionListener {
			public final String title="簡易電卓";
			// 表記ディスプレイ
			private JTextField CalculatorDisplay;
			// ボタンボックス
			private JButton[] button;

			private String strOp1;//第1オペランドの文字列
			private String strOp2;//第2オペランドの文字列
			private String strOperator;//演算子文字列
			private boolean chkSelect;//オペランド選択フラグ：ONオペランド１、OFFオペランド２
			private boolean chkOp1First;
			private boolean chkOp2First;
			// ボタン
			private final String[] BUTTONS = { "7", "8", "9", "/", "AC", "4",
					"5", "6", "*", "C", "1", "2", "3", "-", " ", "0", ".", "=",
					"+", " " };
	public JPanel createCalculatorPanel(){
		// パネル
		JPanel CalculatorPanel = new JPanel();
		// 表記
		CalculatorDisplay = new JTextField();
		CalculatorDisplay.setFont(new Font("Dialog", Font.BOLD, 18));
		CalculatorDisplay.setHorizontalAlignment(SwingConstants.RIGHT);
		CalculatorDisplay.setEditable(false);
		CalculatorDisplay.setBackground(Color.white);
		// ボタン
		button = new JButton[BUTTONS.length];
		for ( int i = 0; i < BUTTONS.length; i++ ){

		  button[i] = new JButton( BUTTONS[i] );
		  button[i].setFont(new Font("Dialog", Font.BOLD, 14));
		  // Blank " " labels become hidden buttons; GridLayout still gives them a cell, so the
		  // visible keys keep their positions.
		  if ( (BUTTONS[i]).equals(" ") )
		    button[i].setVisible(false);
		}
		// 数値ボタンパネル
		JPanel p1 = new JPanel();
		// The 20 labels fill 4 rows of 5 exactly, in array order, row by row.
		p1.setLayout(new GridLayout(4, 5, 4, 4));  // 4*5表示

		for (int i = 0; i < BUTTONS.length; i++)
		  p1.add(button[i]);
		// モニター
		JPanel p2 = new JPanel();
		p2.setLayout( new BorderLayout(4, 4) );
		p2.add("North", CalculatorDisplay);
		p2.add("South", p1);
		// メインウィジットへ
		CalculatorPanel.setLayout(new BorderLayout());
		CalculatorPanel.add("South", p2);
		// 各種フラグなど
		strOp1 ="0";
		strOp2 ="0";
		strOperator="";
		chkSelect=true;//第1オペランド選択
		chkOp1First =true;
		chkOp2First=true;
		// 動作（アクション）登録
		for(int i=0;i<BUTTONS.length;i++){
			button[i].addActionListener(this);
		}
		return CalculatorPanel;
	}
	/**
	 * 計算されたを答えを求める
	 * @param str1
	 * @param str2
	 * @param str3
	 * @return
	 */
	private String getCalculateAnswer(String str1,String str2,String str3){
		String answer;
		try {
			BigDecimal str1BD = new BigDecimal(str1);
			BigDecimal str2BD = new BigDecimal(str2);
			BigDecimal bdAnswer = new BigDecimal("0");
			// 操作に応じて計算結果
					if(str3.equals("/"))
						bdAnswer = str1BD.divide(str2BD,16,BigDecimal.ROUND_HALF_UP);
					else if(str3.equals("*"))
						bdAnswer = str1BD.multiply(str2BD);
					// An operator other than the four leaves bdAnswer at 0, so the result is "0".
					if(str3.equals("-"))
						bdAnswer = str1BD.subtract(str2BD);
					if(str3.equals("+"))
						bdAnswer = str1BD.add(str2BD);
			answer = getTrim(bdAnswer.toPlainString());
			} catch (ArithmeticException ae) {
				answer = "計算不可（ゼロ除算）";
			} catch (NumberFormatException nfe) {
				answer = "計算不可（非数値）";
			} catch (Exception lde) {
				answer = "計算不可（32桁超）";
			}
		return answer;
	}
	void setDisplay1(String s) {
		// Digit-led values without a point get one appended for display, e.g. "12" shows "12.";
		// values such as "-5" or error text are shown unchanged.
		if ( Character.isDigit( s.charAt( 0 ) ) && (s.indexOf('.') == -1) )
				s+=".";
		CalculatorDisplay.setText(s);
	}
	/**
	 * 後ろの0文字列カット
	 * @param s
	 * @throws Exception
	 */
	String getTrim( String s ) throws Exception{
		int i;
		if(s.indexOf('.')!= -1){
			// Only when a point is present: trailing zeros are stripped, then a lone point, e.g.
			// "2.500" gives "2.5" and "3.000" gives "3"; the 32-character limit counts the sign
			// and the point.
			for (i = s.length(); s.charAt(i - 1) == '0'; i--);
			if (s.charAt(i - 1) == '.')
				i--;
			s = s.substring(0, i);
		}
		if (s.length() > 32)
			throw new Exception("over 32-digit");
		return s;
	}
	/*
	 * ボタンイベント（アクション）
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		String s = evt.getActionCommand();
		// 数字を押した場合
		 if ( Character.isDigit( s.charAt( 0 ) ) || s.equals(".") ) {
			if ( chkSelect ) // 第1オペランド
			{
				if(chkOp1First)
				{
					// A leading "." becomes "0."; a first "0" keeps the flag set, so "0", "0", "5"
					// gives "5" rather than "005".
					if(s.equals("."))
						s="0"+s;
					strOp1=s;
					if(strOp1.equals("0"))
						chkOp1First=true;
					else
						chkOp1First=false;
				}
				else
				{
					// A second decimal point in the same operand is ignored.
					if(s.equals(".") && strOp1.indexOf('.')!= -1)
						{}
					else
						strOp1+=s;
				}
				setDisplay1(strOp1);
			}
			else // 第2オペランド
			{
				if(chkOp2First)
				{
					if(s.equals("."))
						s="0"+s;
					strOp2=s;
					if(strOp2.equals("0"))
						chkOp2First=true;
					else
						chkOp2First=false;
				}
				else
				{
					if(s.equals(".") && strOp2.indexOf('.')!= -1)
						{}
					else
						strOp2+=s;
				}
				setDisplay1(strOp2);
			}
		}
		// 演算子を押した場合
		if (s.equals("/") || s.equals("*") || s.equals("-")
				|| s.equals("+") ){
			// After "=", chkSelect is true again, so an operator here continues from the result
			// held in strOp1; pressing "+" and then "*" before any digit only replaces the
			// operator.
			if(chkSelect){//第1オペランド選択中
				chkSelect=false;//第2オペランド選択へ
				chkOp2First=true;//第2オペランド選択中のフラグ
			}
			else if(!chkOp2First){
				//計算
				String answer =getCalculateAnswer(strOp1, strOp2, strOperator);
				strOp1=answer;
				setDisplay1(answer);
				chkSelect=false;//第2オペランド選択へ
				chkOp2First=true;//第2オペランド選択中のフラグ
			}
			strOperator =s;
		}
		// イコール/計算を押した場合
		if(s.equals("=")){
			// strOp2 and strOperator survive "=", so pressing "=" again repeats the last
			// operation, e.g. 2 + 3 = gives 5, then = gives 8; the next digit starts a fresh first
			// operand.
			if(!(strOperator.equals(""))){
				//計算
				String answer =getCalculateAnswer(strOp1, strOp2, strOperator);
				strOp1=answer;
				setDisplay1(answer);
			}
			chkSelect=true;//第１オペランド選択へ
			chkOp1First=true;//第1オペランド選択中のフラグ
		}
		// C(Clear)を押した場合
		if(s.equals("C")){
			// C clears only the operand being edited; the other operand and the operator are kept.
			if(chkSelect)//第１オペランド選択中
			{
				strOp1="0";
				chkOp1First=true;
			}
			else {//第２オペランド選択中
				strOp2="0";
				this.chkOp2First=true;
			}
			setDisplay1("0");
		}
		// AC(All Clear)を押した場合
		if(s.equals("AC")){
			// AC restores the full start state set in createCalculatorPanel.
			chkSelect=true;//第1オペランド選択へ
			chkOp1First=true;//第1オペランド選択中のフラグ
			strOp1="0";
			strOp2="0";
			strOperator="";
			setDisplay1("0");
		}
	}
}
