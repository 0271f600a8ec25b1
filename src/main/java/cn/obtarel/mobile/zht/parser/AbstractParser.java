/*
 * Base for the XML parsers that build Element trees. parseXml encodes the string as UTF-8 and
 * feeds it to a KXmlParser. processDocument then walks the pull events, passing each start tag,
 * end tag and text event to the subclass hooks. The hooks build the tree on the shared stack
 * through push, pop and peek, and record the finished root. parseXml returns whatever getResult
 * reports after the walk.
 */
package cn.obtarel.mobile.zht.parser;

import android.util.Log;

import cn.obtarel.mobile.zht.element.Element;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractParser {
	protected abstract void processStartElement(KXmlParser parser);

	protected abstract void processEndElement(KXmlParser parser);

	protected abstract void processText(KXmlParser parser);

	/** 操作对象栈 */
	private Stack<Element> stack = new Stack<Element>();

	/**
	 * 解析xml
	 * 
	 * @param xmlStr
	 * @return Object 解析返回的对象
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public Object parseXml(String xmlStr)
			throws UnsupportedEncodingException, IOException,
			XmlPullParserException {
		// Null or empty input returns null at once, without calling getResult.
		if (xmlStr == null || "".equals(xmlStr)) {
			return null;
		}
		KXmlParser kParser = new KXmlParser();
		InputStream inputStream = null;
		try {

			// The bytes are encoded in UTF-8, the same charset declared to the parser on the next
			// line, so non-ASCII text reads back unchanged.
			inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
			kParser.setInput(inputStream, "UTF-8");
			processDocument(kParser);
		} catch (XmlPullParserException e) {
			Log.w("AbstractParser", "Parse xml exception", e);
			// The cause is logged and replaced by an exception with a fixed message, so callers
			// see only that message.
			throw new XmlPullParserException("xml.parse.error");
		} finally {
			// The finally block closes the stream on both the normal and the rethrow path.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return getResult();
	}

	/**
	 * 执行解析
	 * 
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void processDocument(KXmlParser parser)
			throws XmlPullParserException, IOException {
		int i = parser.getEventType();
		// An input that is already at END_DOCUMENT dispatches nothing, and getResult still runs.
		if (i == KXmlParser.END_DOCUMENT) {
			return;
		}

		while (i != KXmlParser.END_DOCUMENT) {
			switch (i) {
			case KXmlParser.START_TAG:// 元素开始
				processStartElement(parser);
				break;
			case KXmlParser.END_TAG:// 元素结束
				processEndElement(parser);
				break;
			case KXmlParser.TEXT:// node文本
				processText(parser);
				break;
			}
			// next() moves to the following event, which the loop checks against END_DOCUMENT.
			// Event kinds other than the three cases are skipped.
			i = parser.next();
		}
	}

	/** 返回结果 */
	protected abstract Object getResult();

	protected void push(Element obj) {
		stack.push(obj);
	}

	/**
	 * On an empty stack, pop and peek return null instead of throwing. Subclasses use a null peek
	 * to tell that the element just popped was the root.
	 */
	protected Element pop() {
		if (stack.isEmpty()) {
			return null;
		} else {
			return stack.pop();
		}
	}

	protected Element peek() {
		if (stack.isEmpty()) {
			return null;
		} else {
			return stack.peek();
		}
	}
}
