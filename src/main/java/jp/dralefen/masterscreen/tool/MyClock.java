/*
 * An analogue clock panel with a digital readout. The constructor fixes the geometry from a
 * 300x300 size, loads a background image through masterscreen, and starts a thread that calls
 * repaint about once a second while runnable is true. Each paint draws the background (or a pink
 * disc if no image is set), the numerals 1 to 12, and the hour, minute and second hands from one
 * Calendar snapshot, and refreshes the text field. Calling setRunnable(false) ends the loop after
 * its current sleep. ms is static, so every clock shares the masterscreen passed to the most
 * recent constructor.
 */
package jp.dralefen.masterscreen.tool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jp.dralefen.masterscreen.masterscreen;

/**
 * 時計描画コンポーネント
 *
 */
public class MyClock extends JPanel implements Runnable {
	public final String title="マイクロック";
	int intWidth;// 変数：画面サイズ（縦横短辺）
	int intHeight;
	int centerX;//メインウィジットセンター座標
	int centerY;
	/**
	 * With the 300x300 size this is 150*4/5 = 120.
	 */
	int intR;//ウィジット横幅の1/2と短いほう×４／５

	// スレッド
	Thread td;
	// フォント
	FontMetrics fm;
	Font f;
	/**
	 * Written by setRunnable on another thread and read by the loop in run; volatile makes the
	 * change visible to the loop.
	 */
	volatile boolean runnable = true;

	JTextField txtNowTime = null;

	SpringLayout layout = null;

	static masterscreen ms; // 大元メイン

	private Image imgBackGraund = null;// 背景

	/*
	 * コンストラクター
	 */
	public MyClock(masterscreen tmpMs) {
		//　大元インスタンス
		ms=tmpMs;
		layout = new SpringLayout();
		this.setLayout(layout);
		// サイズ
		this.setSize(300, 300);
		// Bounds are read right after setSize, giving 300x300, so the center is (150,150) and the
		// font is 25 pt; this geometry is computed once and not updated on resize.
		intWidth = this.getBounds().width;
		intHeight = this.getBounds().height;
		if (intWidth < intHeight)
			intHeight = intWidth;
		else
			intWidth = intHeight;
		centerX = intWidth/2;// 座標ｘセンター
		centerY = intHeight/2;// 座標ｙセンター
		intR = (intWidth/2)*4/5;
		txtNowTime = new JTextField(5);
		txtNowTime.setEnabled(true);
		txtNowTime.setText("");
		txtNowTime.setEnabled(false);
		this.add(txtNowTime);
		// フォントセント
		f = new Font("TimesRoman", Font.BOLD, intWidth / 12);// ウィジットサイズでフォントサイズ可変
		//背景イメージセット
		imgBackGraund = ms.getImage("clock.png");
		// スレッド生成
		if (td == null) {
			td = new Thread(this);
			td.start();
		}
	}

	/**
	 * スレッド動作設定
	 *
	 * @param blnRun
	 */
	public void setRunnable(boolean blnRun) {
		this.runnable = blnRun;
	}

	/**
	 * 描画処理
	 */
	public void run() {
		while (runnable) {
			repaint();
			try {
				// An interrupt is ignored; only runnable ends the loop.
				Thread.sleep(1000);
			} // スレッド休止

			catch (InterruptedException e) {
			}
		}
	}

	BufferedImage imageBuff = null;
	//描画ライン
	private Line2D.Double line = new Line2D.Double();
	//ペイントサイズ（針の太さ）
	float lineWidth = 1.0f;
	Color clrPaint;
	//各針の始点終点座標
	Point2D.Double startPoint;
	Point2D.Double endPoint;

	/*
	 * 描画（非 Javadoc）
	 *
	 * @see
	 * java.awt.Container#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		Graphics2D imageGraphics;

		imageGraphics = (Graphics2D) g;
		g.setColor(Color.black);
		g.setFont(f);

		if (imgBackGraund == null){
			g.setColor(Color.pink);
			g.fillOval(centerX - intR, centerY - intR, intR * 2, intR * 2);
			g.setColor(Color.black);
		}
		else{
			// The image is drawn at its natural size from the top-left corner, with no scaling to
			// the dial geometry.
			g.drawImage(imgBackGraund, 0, 0, this);
		}

		fm = g.getFontMetrics();
		for (int i = 1; i <= 12; i++) {

			String st = "" + i;
			int stw = fm.stringWidth(st);
			int sth = fm.getAscent();
			// Numerals sit on radius intWidth/2 - 40 = 110, at i*30 degrees. x uses sin and y uses
			// minus cos because screen y grows downward. Half the width and half the ascent center
			// each string, e.g. i=3 gives x = 260 - stw/2 and y = 150 + sth/2.
			int stx = (int) (centerX + (intWidth/2 - 40)
					* Math.sin(Math.PI * 2 * i / 12) - stw / 2);
			int sty = (int) (centerY - (intWidth/2 - 40)
					* Math.cos(Math.PI * 2 * i / 12) + sth / 2);
			g.drawString(st, stx, sty);

		}
		// 各時間エレメント
		calNow = Calendar.getInstance();
		int intHours = getHour();
		int intMinutes = getMinutes();
		int intSeconds = getSeconds();
		// 現在時刻セット
		txtNowTime.setText(getNowTime());
		// The field is constrained to 120 px from the left and 180 px from the top; the
		// constraints are set again on every paint.
		this.setlayout();
		txtNowTime.repaint();

		/*
		 *
		 * 短針
		 */
		// スタート座標指定
		startPoint = new Point2D.Double(centerX , centerY);
		// The hour angle uses HOUR_OF_DAY (0 to 23); hours past 12 wrap because sin and cos repeat
		// every full turn, e.g. 15:30 gives 15.5/12 turns, the same position as 3:30. The hand is
		// 0.5*intR = 60 px long and 6 px wide.
		clrPaint = Color.black;
		// 短針角度ラジアン
		double dblHourRa = (Math.PI * 2 * (intHours + intMinutes / 60.0))
				/ 12;// 角度（ラジアン）
		// 短針エンド
		int hx = (int) (centerX + intR * 0.5 * Math.sin(dblHourRa)); // 時針
		int hy = (int) (centerY - intR * 0.5 * Math.cos(dblHourRa));
		// エンド座標
		endPoint = new Point2D.Double(hx, hy);
		lineWidth = 6.0f;
		//描画
		drawLine(imageGraphics,lineWidth,clrPaint,startPoint,endPoint);

		/*
		 * 分針
		 */
		// スタート座標指定
		startPoint = new Point2D.Double(centerX , centerY);
		// The minute angle includes the fraction of seconds, so the hand moves smoothly; it is
		// 0.8*120 = 96 px long and 3 px wide.
		clrPaint = Color.black;
		// 分時角度ラジアン
		double mra = (Math.PI * 2 * (intMinutes + intSeconds / 60.0))
				/ 60;// 角度（ラジアン）
		// 分針エンド
		int mx = (int) (centerX + intR * 0.8 * Math.sin(mra)); // 分針
		int my = (int) (centerY - intR * 0.8 * Math.cos(mra));
		// エンド座標
		endPoint = new Point2D.Double(mx, my);
		lineWidth = 3.0f;
		//描画
		drawLine(imageGraphics,lineWidth,clrPaint,startPoint,endPoint);

		/*
		 *
		 * 秒針
		 */
		// スタート座標指定
		startPoint = new Point2D.Double(centerX , centerY);
		// The second hand moves in whole-second steps, 0.9*120 = 108 px long, red and 1 px wide.
		clrPaint = Color.red;
		// 秒針角度ラジアン
		double sra = (Math.PI * 2 * intSeconds) / 60;// 角度（ラジアン）
		// 秒針エンド
		int sx = (int) (centerX + intR * 0.9 * Math.sin(sra)); // 秒針
		int sy = (int) (centerY - intR * 0.9 * Math.cos(sra));
		// エンド座標
		endPoint = new Point2D.Double(sx, sy);
		lineWidth = 1.0f;
		//描画
		drawLine(imageGraphics,lineWidth,clrPaint,startPoint,endPoint);
	}
	/**
	 * デジタル時計位置決め
	 */
	public void setlayout(){
			layout.putConstraint(SpringLayout.NORTH, this.txtNowTime, 180,
						SpringLayout.NORTH, this);
			layout.putConstraint(SpringLayout.WEST, this.txtNowTime, 120,
						SpringLayout.WEST, this);

	}
	/**
	 * 針描画
	 * @param imageGraphics：G2Dグラフィックス
	 * @param tmpLineWidth：ライン太さ
	 * @param tmpClrPaint：色
	 * @param tmpStartPoint：始点座標
	 * @param tmpEndPoint：終点座標
	 */
	public void drawLine(Graphics2D imageGraphics,float tmpLineWidth ,Color tmpClrPaint,Point2D.Double tmpStartPoint , Point2D.Double tmpEndPoint){
		// Stroke and paint are set on the passed Graphics each call, and the shared line object is
		// reused, so each hand's settings overwrite the previous one's.
		imageGraphics.setStroke(new BasicStroke(tmpLineWidth));//線の太さ
		imageGraphics.setPaint(tmpClrPaint);
		line.setLine(tmpStartPoint,tmpEndPoint);
		imageGraphics.draw(line);

	}
	// 描画時の時刻
	Calendar calNow = Calendar.getInstance();

	// 時を取得する
	  private int getHour() {
	    // Every getter reads the one instant that paint took, so hour, minute and second agree.
	    return calNow.
	      get(Calendar.HOUR_OF_DAY);
	  }

	  // 分を取得する
	  private int getMinutes() {
	    return calNow.
	      get(Calendar.MINUTE);
	  }

	  // 秒を取得する
	  private int getSeconds() {
	    return calNow.
	      get(Calendar.SECOND);
	  }
	// 自機の時刻を取得
	public String getNowTime() {
		String timeString = "";
		String strHOUR = String.valueOf(getHour());
		// Each part is zero-padded to two digits, e.g. 7:05:09 gives "[07:05:09]".
		if (getHour() < 10) {
			strHOUR = "0" + strHOUR;
		}
		String strMINUTE = String.valueOf(getMinutes());
		if (getMinutes() < 10) {
			strMINUTE = "0" + strMINUTE;
		}
		String strSECOND = String.valueOf(getSeconds());
		if (getSeconds() < 10) {
			strSECOND = "0" + strSECOND;
		}
		timeString = "[" + strHOUR + ":"
				+ strMINUTE + ":" + strSECOND + "]";
		return timeString;
	}
}
