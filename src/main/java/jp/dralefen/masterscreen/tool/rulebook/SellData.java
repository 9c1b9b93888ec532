/*
 * Table model for the rule table that listens to its own edits; blnAct lets callers turn that
 * handling off during bulk loads and copies.
 */
package jp.dralefen.masterscreen.tool.rulebook;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * 判定表用テーブルモデル
 */
class SellData 
    extends DefaultTableModel implements TableModelListener{

	/**
	 * Change handling runs only while this is true; RuleBookFrame clears it around bulk row work.
	 */
	boolean blnAct = true;

	/**
	 * 標準データモデルのコンストラクタ
	 * @param columnNames カラム配列
	 * @param intY 行数
	 */
	public SellData(final Object[] columnNames, final int intY){
		super(columnNames, intY);
		addTableModelListener(this);
	}
	
	public SellData(final int intX, final int intY) {
		super(intX, intY);
		addTableModelListener(this);
	}
	
	//テーブルの値からSharedSheet用のコマンドを組み立てる
	public void tableChanged(TableModelEvent e) {
		int intRow = e.getLastRow();
		int intCol = e.getColumn();
		
		// Only events naming a real row and column pass; whole-row events carry column -1.
		if(intRow >= 0 & intCol >=0 & blnAct){
			String strValue = ( String ) getValueAt( intRow, intCol );
			
			//現時点では設定しない
			String command = "jp.taketombo.sendAll.SharedSheet.setValue('" + strValue + "'," + intRow + "," + intCol + ");";
		}
		
	}

	public void setAction(boolean tmpAct){
		blnAct = tmpAct;
		
	}
	
}
