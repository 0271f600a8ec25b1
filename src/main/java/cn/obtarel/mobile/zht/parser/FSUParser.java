/*
 * Parses an FSUS list of FSU entries. FSUS and FSU start tags push elements, and FSU copies its id
 * and name attributes. Each end tag pops, and an FSU whose new top is FSUS is added to that list.
 * An element closed with nothing beneath it becomes the result. Text events are ignored.
 */
package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementFSU;
import cn.obtarel.mobile.zht.element.ElementFSUS;

import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public class FSUParser extends AbstractParser {

	private Element result = null;

	@Override
	protected void processStartElement(KXmlParser parser) {
		String tagName = parser.getName();
		Map<String, String> attr = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attr.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		if ("FSUS".equals(tagName)) {
			Element fsus = new ElementFSUS();
			push(fsus);
		} else if ("FSU".equals(tagName)) {
			ElementFSU fsu = new ElementFSU();
			fsu.setId(attr.get("id"));
			// The name attribute is stored through setNames.
			fsu.setNames(attr.get("name"));
			push(fsu);
		}
	}

	@Override
	protected void processEndElement(KXmlParser parser) {
		// Every end tag pops, so tags other than FSUS and FSU would misalign the stack.
		Element element = pop();
		Element parElement = peek();
		if (parElement == null) {
			if (element != null) {
				result = element;
			}
		} else if (parElement instanceof ElementFSUS) {
			ElementFSUS father = (ElementFSUS) parElement;
			// A child of FSUS that is not an FSU is popped and dropped.
			if (element instanceof ElementFSU) {
				father.addfsus((ElementFSU) element);
			}
		}
	}

	@Override
	protected void processText(KXmlParser parser) {

	}

	@Override
	protected Object getResult() {
		return result;
	}

}
