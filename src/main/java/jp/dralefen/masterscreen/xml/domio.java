/*
 * Reads and writes the master screen's settings file. The static getXmlFileData parses a file into
 * an MsEntity, taking an optional framesetting element and every tab element. Writing is stateful:
 * getNewXml creates the document and must come first. setMasterScreenData then appends
 * framesetting and tabs, setRuleBookData appends a rulebook built with RuleBookXml.setRuleData,
 * and setXmlFile serialises the result. The writer uses the same element and attribute names that
 * the reader looks for.
 */
package jp.dralefen.masterscreen.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * マスタースクリーンのデータを関係するXMLの設定を行う。
 *
 */
public class domio {

	private Document document;
	private Element rootElement;

	/**
	 * XMLファイル情報を取得する
	 *
	 * @param strFileName
	 * @throws Exception
	 */
	public static MsEntity getXmlFileData(String strFileName) throws Exception {

		MsEntity msXml = new MsEntity();


		/*-- XMLOSファイル取得 --*/
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 外部エンティティを読み込まない
		dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbfactory.setExpandEntityReferences(false);
		DocumentBuilder builder = dbfactory.newDocumentBuilder();
		Document doc = builder.parse(new File(strFileName));

		Element root = doc.getDocumentElement();

		/*-- 情報を取得していく --*/
		NodeList framesetlist = root.getElementsByTagName("framesetting");
		// framesetting is optional, and only the first one found is read.
		if (framesetlist.getLength() > 0) {
			Element eleFrameSetting = (Element) framesetlist.item(0);
			String use = eleFrameSetting.getAttribute("use");
			String width = eleFrameSetting.getAttribute("width");
			String height = eleFrameSetting.getAttribute("height");
			String x = eleFrameSetting.getAttribute("x");
			String y = eleFrameSetting.getAttribute("y");

			// データの確認と設定
			if (String.valueOf(msXml.FRAME_SETTING_USE).equals(use)
					&& width.length() > 0
					&& height.length() > 0
					&& x.length() > 0
					&& y.length() > 0) {
				// Geometry is applied only when use is "1" and all four attributes are non-empty,
				// since getAttribute gives an empty value for a missing attribute. Otherwise the
				// entity keeps its 800 by 700 at (10,10) defaults and NOUSE. A non-numeric value
				// makes Integer.valueOf throw NumberFormatException out of this method.
				msXml.setWhidth(Integer.valueOf(width));
				msXml.setHeight(Integer.valueOf(height));
				msXml.setLocationX(Integer.valueOf(x));
				msXml.setLocationY(Integer.valueOf(y));
				msXml.setFrameSetting(msXml.FRAME_SETTING_USE);
			}
		}

		// Every tab element below the root is read in document order, and each one becomes a
		// TabData appended to the entity.
		NodeList list = root.getElementsByTagName("tab");

	    for( int i=0; i < list.getLength(); i++ ){
	    	Element element = (Element)list.item(i);
	    	TabData data = new TabData();

			String id = element.getAttribute("id");
			data.setId(id);

			NodeList titleList = element.getElementsByTagName("title");
			Element titleElement = (Element)titleList.item(0);

			// An empty title or text element leaves that field at its empty default; otherwise
			// only the first child node's value is taken.
			if(titleElement.hasChildNodes()) {
				data.setTitle(titleElement.getFirstChild().getNodeValue());
			}

			NodeList textList = element.getElementsByTagName("text");
			Element textElement = (Element)textList.item(0);

			if (textElement.hasChildNodes()) {
				data.setData(textElement.getFirstChild().getNodeValue());
			}

			// タブデータを追加する
			msXml.add(data);
	    }

		return msXml;
	}

	/**
	 * 新しいxml形式にする
	 * @return
	 */
	public boolean getNewXml() {

		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder2 = factory.newDocumentBuilder();
			DOMImplementation domImpl = builder2.getDOMImplementation();

			// The fields set here are used by every set method and by setXmlFile, so this must be
			// called before them.
			document = domImpl.createDocument("","jp.root", null);

			rootElement = document.getDocumentElement();
			return true;

		}catch(Exception  e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * マスタースクリーン関連のデータを纏めて設定する。
	 * @param entMs
	 */
	public void setMasterScreenData(MsEntity entMs) {

		// Frame geometry is written only when it is marked in use, matching the reader's check;
		// tabs follow in list order after it.
		if (entMs.FRAME_SETTING_USE == entMs.getFrameSetting()) {
			setFrameSetting(entMs);
		}

		for (TabData tabData : entMs.getLstData()) {
			setTabData(tabData);
		}
	}

	/**
	 * ルールブックのデータを設定する。
	 * @param lstRule
	 */
	public void setRuleBookData(ArrayList<RuleBookJudgData> lstRule) {
		// Nothing is removed first, so each call appends another rulebook;
		// RuleBookXml.getXmlFileData reads back only the first one.
		Element rulebook = document.createElement("rulebook");
		RuleBookXml ruleBookXml = new RuleBookXml();
		for (RuleBookJudgData rule : lstRule) {
			ruleBookXml.setRuleData(rule, rulebook, document);
		}
		rootElement.appendChild(rulebook);
	}

	/**
	 * フレームの情報を設定する。
	 *
	 * @param entMs
	 */
	public void setFrameSetting(MsEntity entMs) {

		// frameSetting is read from the field directly; a written use value of 1 is what
		// getXmlFileData compares against.
		Integer use = entMs.frameSetting;
		Integer width = entMs.getWhidth();
		Integer height = entMs.getHeight();
		Integer locationX = entMs.getLocationX();
		Integer locationY = entMs.getLocationY();

		Element element = document.createElement("framesetting");

		element.setAttribute("use",  use.toString());
		element.setAttribute("width", width.toString());
		element.setAttribute("height", height.toString());
		element.setAttribute("x", locationX.toString());
		element.setAttribute("y", locationY.toString());

		rootElement.appendChild(element);
	}

	/**
	 * タブデータをXML形式にする。
	 * @param tabData
	 */
	public void setTabData(TabData tabData) {
		// タブデータを生成する。
		Element tab = document.createElement("tab");
		// The id goes in an attribute, and the title and text go in child elements, which is the
		// layout getXmlFileData reads back.
		tab.setAttribute("id", tabData.getId());

		// Title要素を格納する。
		Element NodeTitle = document.createElement("title");
		Node titlevalue = document.createTextNode(tabData.getTitle());
		NodeTitle.appendChild(titlevalue);
		tab.appendChild(NodeTitle);

		// Text要素を格納する。
		Element NodeText = document.createElement("text");
		Node TextValue = document.createTextNode(tabData.getData());
		NodeText.appendChild(TextValue);
		tab.appendChild(NodeText);


		rootElement.appendChild(tab);
	}

	/**
	 * 新規ファイルの作成を行う。
	 * @param strXmlFileName
	 * @return
	 */
	public boolean setXmlFile(String strXmlFileName) {

		try {
			//TransformerFactoryオブジェクトを取得
			TransformerFactory transFactory = TransformerFactory.newInstance();
			//Transformerオブジェクトを取得
			Transformer transformer = transFactory.newTransformer();

			//ドキュメントノードからDOMSourceを生成
			DOMSource source = new DOMSource(document);

			//出力先をXMLファイルに設定
			File newXML = new File(strXmlFileName);

			//出力ストリームを生成
			FileOutputStream os = new FileOutputStream(newXML);

			//出力先のStreamResultを生成
			StreamResult result = new StreamResult(os);

			//XMLファイルの出力
			try {
				// The stream is closed in finally even if transform fails. Any existing file of
				// that name is overwritten, and any exception is printed and reported as false.
				transformer.transform(source, result);
			} finally {
				os.close();
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
