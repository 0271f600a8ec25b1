/*
 * Parses a response made of M entries into a list of ElementM trees. It uses the same scheme as
 * HMParser: start tags push an element, and end tags pop it and attach it to the new top. Here M
 * also reads a total attribute. Each element popped with nothing beneath it is appended to the
 * list instead of replacing one result, so several top-level M elements all survive.
 */
package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementI;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementTX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kxml2.io.KXmlParser;

/**
 *M 解析
 *
 */
public class MParser extends AbstractParser
{
	/**
	 * Returned as-is by getResult; holds each top-level element in document order.
	 */
	private List<Element> menus = new ArrayList<Element>();
	public MParser()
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
		if ("M".equals(tagName))
		{
			ElementM val = new ElementM();
			val.setO(parames.get("o"));
			val.setId(parames.get("id"));
			val.setD(parames.get("d"));
			val.setTotal(parames.get("total"));
			push(val);
		}
		else if ("TX".equals(tagName))
		{
			ElementTX val = new ElementTX();
			push(val);
		}
		else if ("A".equals(tagName))
		{
			ElementA val = new ElementA();
			val.setTp(parames.get("tp"));
			push(val);
		}
		else if ("P".equals(tagName))
		{
			ElementP val = new ElementP();
			val.setN(parames.get("n"));
			push(val);
		}
		else if ("I".equals(tagName))
		{
			ElementI val = new ElementI();
			push(val);
		}
	}
	@Override
	protected void processEndElement(KXmlParser parser)
	{
		Element element = pop();
		Element parentElement = peek();
		if (parentElement == null)
		{
			menus.add(element);
		}
		else if (parentElement instanceof ElementM)
		{
			ElementM val = (ElementM) parentElement;
			if (element instanceof ElementTX)
			{
				val.setTx((ElementTX) element);
			}
			else if (element instanceof ElementA)
			{
				val.setA((ElementA) element);
			}
			else if (element instanceof ElementI)
			{
				val.setI((ElementI) element);
			}
		}
		else if (parentElement instanceof ElementA)
		{
			ElementA val = (ElementA) parentElement;
			// The cast assumes an A contains only P children.
			val.addElementps((ElementP) element);
		}
	}
	@Override
	protected void processText(KXmlParser parser)
	{
		Element element = peek();
		if (element instanceof ElementTX)
		{
			((ElementTX) element).setText(parser.getText());
		}
		else if (element instanceof ElementP)
		{
			((ElementP) element).setValue(parser.getText());
		}
		else if (element instanceof ElementI)
		{
			((ElementI) element).setText(parser.getText());
		}
	}
	@Override
	protected Object getResult()
	{
		return menus;
	}
}
