/*
 * Converts judge-table rules between RuleBookJudgData lists and XML. Reading starts in
 * getXmlFileData, which parses a file and takes its first rulebook element.
 * getRuleBookJudgDataList and getRuleData then pull five text fields per rule through
 * getNodeValue. Writing keeps state in the document, rootElement and rulebookElement fields:
 * getNewXml must be called first, then appendRuleData replaces any rulebook under the root, and
 * setXmlFile serialises the document. domio also calls setRuleData to build rules inside its own
 * document.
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

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RuleBookXml {

	private Document document;
	private Element rootElement;

	private Element rulebookElement;


	/**
	 * XMLファイル情報を取得する
	 * @param strFileName
	 * @throws Exception
	 */
	public ArrayList<RuleBookJudgData> getXmlFileData(String strFileName) throws Exception {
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
		NodeList rulebook = root.getElementsByTagName("rulebook");
		// Only the first rulebook found anywhere below the root is read, and any others are
		// ignored.
		Element rulebookElement = (Element)rulebook.item(0);

		return getRuleBookJudgDataList(rulebookElement);
	}

	/**
	 * ルールデータリストを取得する
	 * @param rulebookElement
	 * @return
	 */
	public ArrayList<RuleBookJudgData> getRuleBookJudgDataList(Element rulebookElement) {

		ArrayList<RuleBookJudgData> lstJudgData = new ArrayList<RuleBookJudgData>();
		// getElementsByTagName searches all descendants in document order, so rules come out in
		// the order they appear in the file.
		NodeList list = rulebookElement.getElementsByTagName("rule");

	    for( int i=0; i < list.getLength(); i++ ){
	    	Element element = (Element)list.item(i);
	    	RuleBookJudgData ruleData = getRuleData(element);
	    	lstJudgData.add(ruleData);
	    }

		return lstJudgData;
	}


	/**
	 * ルール１つ分を取得する。
	 * @param element
	 * @return
	 */
	public RuleBookJudgData getRuleData(Element element){
		// Reads the same five tag names that setRuleData writes, so a saved rule loads back field
		// for field.
		RuleBookJudgData ruleData = new RuleBookJudgData();

		ruleData.setTitle(getNodeValue(element, "title"));
		ruleData.setEquation(getNodeValue(element, "equation"));
		ruleData.setType(getNodeValue(element, "type"));
		ruleData.setValue(getNodeValue(element, "value"));

		ruleData.setAuto(getNodeValue(element, "auto"));

	    return ruleData;
	}

	/**
	 * 要素の値を取得する
	 * @param element
	 * @param tagName
	 * @return
	 */
	private String getNodeValue(Element element, String tagName) {

		String strValue = "";

		// Only the first matching descendant is used, and only its first child node's value is
		// returned. For example, <value>5</value> gives "5", while an empty <value/> gives null.
		NodeList alstValue = element.getElementsByTagName(tagName);
		Element eltValue = (Element)alstValue.item(0);

		if (eltValue.hasChildNodes()) {
			strValue = eltValue.getFirstChild().getNodeValue();
			return strValue;
		} else {
			return null;
		}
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

			// The document and root element are kept in fields that appendRuleData,
			// createRuleBookElement and setXmlFile all use, so this call must come first.
			document = domImpl.createDocument("","jp.root", null);

			rootElement = document.getDocumentElement();
			return true;

		}catch(Exception  e){
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * ルールブックデータをXMLに設定する。
	 * 現在あるルールブックは自動的に消える。
	 * @return
	 */
	public Element appendRuleData(ArrayList<RuleBookJudgData> lstRule) {

		// ルールブックを一回削除する。
		// ・一旦全消去 注意をする
		removeChildNode("rulebook",rootElement);

		// 新規でルールブックデータを作る
		Element ruleElement = createRuleBookElement(lstRule);

		// ドキュメントにルールブックのエレメントを追加する。
		rootElement.appendChild(ruleElement);

		return ruleElement;
	}

	/**
	 * ルールブック用のエレメントを作成する。
	 * @param lstRule
	 * @return
	 */
	public Element createRuleBookElement(ArrayList<RuleBookJudgData> lstRule) {

		// ルールブックを生成する
		Element nodeRulebook = document.createElement("rulebook");
		// The new element is also kept in the rulebookElement field.
		rulebookElement = nodeRulebook;

		// ルールブックにルールＤＡＴＡを追加する
		for (RuleBookJudgData rule : lstRule) {
			setRuleData(rule, rulebookElement, document);
		}
		// rulebookElementを返す
		return rulebookElement;
	}


	/**
	 * 特定の要素にあるチャイルドNodeが全て無くなるまで削除する。
	 * @param strNode
	 * @param nowElement
	 * @throws DOMException
	 */
	public void removeChildNode(String strNode, Element nowElement) throws DOMException {

		// The NodeList is live, so removing a node shrinks it; the length read after the removal
		// decides whether to recurse.
		NodeList ChildNodesList = nowElement.getElementsByTagName(strNode);

		if (ChildNodesList == null) {
			return;
		}

		Node targetNode = ChildNodesList.item(0);

		if (targetNode != null) {
			nowElement.removeChild(targetNode);
		}

		// With two rulebook children, the first call removes one and sees length 1, so it
		// recurses; the second call removes the other, sees 0 and stops.
		int intMax = ChildNodesList.getLength();

		if (intMax > 0) {
			removeChildNode(strNode, nowElement);
		}
	}

	/**
	 * ルールデータをXML形式にする。
	 * @param rule
	 * @param setElement
	 * @param doc
	 */
	public void setRuleData(RuleBookJudgData rule, Element setElement, Document doc) {
		// ルールの要素を生成する。
		Node nodeRule = doc.createElement("rule");

		// Title要素を格納する。
		Element NodeTitle = doc.createElement("title");
		// Nodes are created from doc, so doc must be the document that owns setElement; domio
		// passes its own document here.
		Node titlevalue = doc.createTextNode(rule.getTitle());
		NodeTitle.appendChild(titlevalue);
		nodeRule.appendChild(NodeTitle);

		// equation要素を格納する。
		Element NodeEquation = doc.createElement("equation");
		Node EquationValue = doc.createTextNode(rule.getEquation());
		NodeEquation.appendChild(EquationValue);
		nodeRule.appendChild(NodeEquation);

		// type要素を格納する。
		Element NodeType = doc.createElement("type");
		Node TypeValue = doc.createTextNode(rule.getType());
		NodeType.appendChild(TypeValue);
		nodeRule.appendChild(NodeType);


		// value要素を格納する。
		Element NodeJudgValue = doc.createElement("value");
		Node JudgValue = doc.createTextNode(rule.getValue());
		NodeJudgValue.appendChild(JudgValue);
		nodeRule.appendChild(NodeJudgValue);

		Element NodeAuto = doc.createElement("auto");
		Node AutoValue = doc.createTextNode(rule.getAuto());
		NodeAuto.appendChild(AutoValue);
		nodeRule.appendChild(NodeAuto);

		// The rule is appended only after its five children are attached in the order title,
		// equation, type, value, auto, the names getRuleData looks up.
		setElement.appendChild(nodeRule);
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
				// The default Transformer copies the DOM unchanged. Any existing file of that name
				// is overwritten, and the stream is closed in finally even if transform throws.
				// Any exception is printed and reported as false.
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
