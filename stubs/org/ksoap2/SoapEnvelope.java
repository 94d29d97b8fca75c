// Stand-in for the ksoap2-android library: a SOAP 1.1 envelope. It writes the request
// (soap:Envelope/soap:Body/<method xmlns=namespace> with one child element per property, text
// XML-escaped, null as xsi:nil) and parses the reply into nested SoapObjects.
//
// Reply shape expected (a .NET ASMX service):
//   soap:Envelope/soap:Body/<XxxResponse>/<XxxResult>...
// The first element inside Body is the response element; getResponse() returns its first child
// (the <XxxResult>). An element with element children becomes a SoapObject whose properties are
// the children in document order (repeated names allowed); an element without element children
// becomes a SoapPrimitive whose toString() is its text. An empty element (no children, no text)
// becomes, as in ksoap2, a SoapObject without properties (so an empty <NewDataSet/> is a list of
// no rows); its toString() is "".
// A .NET DataSet result looks like
//   <XxxResult><xs:schema .../><diffgr:diffgram><NewDataSet><Table>..</Table>..</NewDataSet>
//   </diffgr:diffgram></XxxResult>
// The xs:schema element is dropped and the diffgr:diffgram wrapper is flattened (its children
// become properties of the result, its diffgr:before/errors parts are dropped), so callers walk
// result.getProperty("NewDataSet").getProperty(i).getProperty("Column"). A result that holds
// <NewDataSet> directly (an XmlNode) gives the same tree.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * SOAP信封
 */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	/** .NET DataSet diffgram namespace */
	private static final String DIFFGRAM = "urn:schemas-microsoft-com:xml-diffgram-v1";

	public int version;
	/** 请求体（SoapObject） */
	public Object bodyOut;
	/** 解析后的响应元素 */
	public Object bodyIn;
	/** true：方法元素用默认命名空间，参数继承该命名空间（.NET 文档/字面量风格） */
	public boolean dotNet;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * 响应元素的第一个子元素（XxxResult），没有时为 null
	 */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			return response.getPropertyCount() == 0 ? null : response.getProperty(0);
		}
		return null;
	}

	/**
	 * 生成请求XML
	 */
	public String createRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\">");
		sb.append("<soap:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject request = (SoapObject) bodyOut;
			String tag;
			sb.append('<');
			if (dotNet) {
				tag = request.getName();
				sb.append(tag).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
			} else {
				tag = "n0:" + request.getName();
				sb.append(tag).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
			}
			for (int i = 0; i < request.getPropertyCount(); i++) {
				String name = request.getPropertyName(i);
				Object value = request.getProperty(i);
				if (value == null) {
					sb.append('<').append(name).append(" xsi:nil=\"true\" />");
				} else {
					sb.append('<').append(name).append('>').append(escape(value.toString()))
							.append("</").append(name).append('>');
				}
			}
			sb.append("</").append(tag).append('>');
		}
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * 解析响应，结果放入 bodyIn
	 */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		// 跳过 Header，找到 Body
		while (true) {
			int type = parser.nextTag();
			if (type == XmlPullParser.END_TAG) {
				throw new XmlPullParserException("SOAP Body not found", parser, null);
			}
			if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				break;
			}
			skip(parser);
		}
		bodyIn = null;
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (type == XmlPullParser.START_TAG) {
				bodyIn = readElement(parser);
				break;
			}
		}
	}

	/** 当前为开始标签：读出整个元素 */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = new SoapObject(namespace, name);
		String text = readContent(parser, object);
		if (object.getPropertyCount() > 0 || text.length() == 0) {
			return object;
		}
		return new SoapPrimitive(text);
	}

	/** 把子元素加入 into，返回直接文本；读到本元素的结束标签为止 */
	private static String readContent(XmlPullParser parser, SoapObject into)
			throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.END_TAG) {
				return text.toString();
			}
			if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
			if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT
					|| type == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.START_TAG) {
				String namespace = parser.getNamespace();
				String name = parser.getName();
				if (XSD.equals(namespace) && "schema".equals(name)) {
					skip(parser);
				} else if (DIFFGRAM.equals(namespace)) {
					if ("diffgram".equals(name)) {
						readContent(parser, into);
					} else {
						skip(parser);
					}
				} else {
					into.addProperty(name, readElement(parser));
				}
			}
		}
	}

	/** 跳过当前元素（含子元素） */
	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}

	/** XML转义 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
