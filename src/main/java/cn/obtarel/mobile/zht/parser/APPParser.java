/*
 * Parses an app XML document into an ElementAPP tree, using the element stack from AbstractParser.
 * Start tags named app, filepath or version push a new element. Text is stored on a version or
 * filepath element when one is on top of the stack. Each matching end tag pops the element and
 * attaches a version or filepath to the enclosing app. An element closed with nothing left beneath
 * it becomes the result.
 */
package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementAPP;
import cn.obtarel.mobile.zht.element.ElementFile;
import cn.obtarel.mobile.zht.element.ElementVer;

import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public class APPParser extends AbstractParser {

	private Element result = null;
	
	@Override
	protected void processStartElement(KXmlParser parser) {
		String tagName=parser.getName();
		Map<String, String> attr=new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attr.put(parser.getAttributeName(i), parser.getAttributeValue(
					i));
		}
		
		if("app".equals(tagName)){
			Element app = new ElementAPP();
			push(app);
		}else if("filepath".equals(tagName)){
			Element filepath = new ElementFile();
			push(filepath);
		}else if("version".equals(tagName)){
			Element version = new ElementVer();
			push(version);
		}
	}

	@Override
	protected void processEndElement(KXmlParser parser) {
		// Only app, filepath and version are pushed, so only their end tags pop.
		String tagName=parser.getName();
		if(!"app".equals(tagName)&&!"filepath".equals(tagName)&&!"version".equals(tagName)){
			return;
		}
		// After the pop, the new top is the enclosing element, or null when the popped element was
		// the root.
		Element element=pop();
		Element parElement=peek();
		if(parElement==null){
			if(element!=null){
				// With a single root app this is the ElementAPP built from the document, and
				// getResult returns it.
				result=element;
			}
		}else if(parElement instanceof ElementAPP){
			ElementAPP father = (ElementAPP)parElement;
			if(element instanceof ElementVer){
				father.setElementVer((ElementVer)element);
			}else if(element instanceof ElementFile){
				father.setElementFile((ElementFile)element);
			}
		}
		
	}

	@Override
	protected void processText(KXmlParser parser) {
		Element element=peek();
		// Whitespace between tags arrives while app is on top, so it fails both checks and is
		// dropped.
		if(element instanceof ElementVer){
			((ElementVer) element).setText(parser.getText());
		}else if(element instanceof ElementFile){
			((ElementFile)element).setText(parser.getText());
		}
		
		
	}

	@Override
	protected Object getResult() {
		return result;
	}

}
