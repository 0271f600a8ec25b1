/*
 * Parses a V response into an ElementV tree with the same stack scheme: start tags push an element
 * with its attributes, and end tags pop it and hand it to the element now on top. V collects H
 * entries, A entries, one TH and TR rows. TH collects A and TD, and TR collects TD. Text is kept
 * only for H and TD, and the outermost element ends up in result.
 */
package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTH;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;

import java.util.HashMap;

import org.kxml2.io.KXmlParser;

/**
 *V解析
 *
 */
public class VParser extends AbstractParser
{
	/**
	 * Replaced by each element popped with nothing beneath it; with a single root element this
	 * ends up as the V.
	 */
	private Element result = null;
	public VParser()
	{
		super();
	}
	@Override
	protected void processStartElement(KXmlParser parser)
	{
		String tagName = parser.getName();
		HashMap<String, String> parames = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++)
		{
			parames.put(parser.getAttributeName(i),
					parser.getAttributeValue(i));
		}
		if ("V".equals(tagName))
		{
			ElementV val = new ElementV();
			val.setT(parames.get("t"));
			val.setTp(parames.get("tp"));
			push(val);
		}
		else if ("H".equals(tagName))
		{
			ElementH val = new ElementH();
			val.setN(parames.get("n"));
			push(val);
		}
		else if ("A".equals(tagName))
		{
			// A here reads five attributes, more than the A built by HMParser and MParser.
			ElementA val = new ElementA();
			val.setTp(parames.get("tp"));
			val.setId(parames.get("id"));
			val.setN(parames.get("n"));
			val.setV(parames.get("v"));
			val.setH(parames.get("h"));
			push(val);
		}
		else if ("TH".equals(tagName))
		{
			ElementTH val = new ElementTH();
			push(val);
		}
		else if ("TR".equals(tagName))
		{
			ElementTR val = new ElementTR();
			val.setId(parames.get("id"));
			push(val);
		}
		else if ("TD".equals(tagName))
		{
			ElementTD val = new ElementTD();
			val.setN(parames.get("n"));
			push(val);
		}
		else if ("P".equals(tagName))
		{
			ElementP val = new ElementP();
			val.setN(parames.get("n"));
			push(val);
		}
	}
	@Override
	protected void processEndElement(KXmlParser parser)
	{
		// Start tags push only for V, H, A, TH, TR, TD and P, yet every end tag pops, so other tag
		// names would misalign the stack.
		Element element = pop();
		Element parentElement = peek();
		if (parentElement == null)
		{
			result = element;
		}
		else if (parentElement instanceof ElementV)
		{
			ElementV val = (ElementV) parentElement;
			if (element instanceof ElementH)
			{
				val.addElementsH((ElementH) element);
			}
			else if (element instanceof ElementA)
			{
				val.addElementsA((ElementA) element);
			}
			else if (element instanceof ElementTH)
			{
				val.setTh((ElementTH) element);
			}
			else if (element instanceof ElementTR)
			{
				val.addElementsTR((ElementTR) element);
			}
		}
		else if (parentElement instanceof ElementTH)
		{
			ElementTH val = (ElementTH) parentElement;
			if (element instanceof ElementA)
			{
				val.addElementA((ElementA) element);
			}
			else if (element instanceof ElementTD)
			{
				val.addElementTD((ElementTD) element);
			}
		}
		else if (parentElement instanceof ElementTR)
		{
			ElementTR val = (ElementTR) parentElement;
			// The cast expects a TR to contain only TD children.
			val.addElementTD((ElementTD) element);
		}
	}
	@Override
	protected void processText(KXmlParser parser)
	{
		Element element = peek();
		// Text attaches only to H and TD; text inside other elements is dropped.
		if (element instanceof ElementH)
		{
			((ElementH) element).setValue(parser.getText());
		}
		else if (element instanceof ElementTD)
		{
			((ElementTD) element).setText(parser.getText());
		}
	}
	@Override
	protected Object getResult()
	{
		return result;
	}
}
