package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementI;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementTX;

import java.util.HashMap;

import org.kxml2.io.KXmlParser;

/**
 *HM解析
 *
 */
public class HMParser extends AbstractParser
{
	/**
	 * Set only when an end tag leaves nothing beneath the popped element, which is the document's
	 * outermost element; it stays null until then.
	 */
	private Element result;
	public HMParser()
	{
		super();
	}
	@Override
	protected void processStartElement(KXmlParser parser)
	{
		String tagName = parser.getName();
		// Attributes are copied into a map so each branch can read them by name; a missing
		// attribute gives null.
		HashMap<String, String> parames = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++)
		{
			parames.put(parser.getAttributeName(i),
					parser.getAttributeValue(i));
		}
		if ("HM".equals(tagName))
		{
			ElementHM val = new ElementHM();
			val.setSessionId(parames.get("sessionid"));
			push(val);
		}
		else if ("AP".equals(tagName))
		{
			ElementAP val = new ElementAP();
			val.setN(parames.get("n"));
			val.setId(parames.get("id"));
			val.setS(parames.get("s"));
			push(val);
		}
		else if ("I".equals(tagName))
		{
			ElementI val = new ElementI();
			push(val);

		}
		else if ("M".equals(tagName))
		{
			ElementM val = new ElementM();
			val.setO(parames.get("o"));
			val.setId(parames.get("id"));
			val.setD(parames.get("d"));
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
	}
	@Override
	protected void processEndElement(KXmlParser parser)
	{
		// Every end tag pops, but only the seven listed start tags push, so the input is expected
		// to use only these names or the stack falls out of step.
		Element element = pop();
		Element parentElement = peek();
		// A null parent means the element just popped was the outermost one.
		if (parentElement == null)
		{
			if (element != null)
			{
				result = element;
			}
		}
		else if (parentElement instanceof ElementHM)
		{
			ElementHM val = (ElementHM) parentElement;
			if (element instanceof ElementAP)
			{
				val.addElementAP((ElementAP) element);
			}
		}
		else if (parentElement instanceof ElementAP)
		{
			ElementAP val = (ElementAP) parentElement;
			if (element instanceof ElementI)
			{
				val.setI((ElementI) element);
			}
			// 栏目
			else if (element instanceof ElementM)
			{
				val.addElementM((ElementM) element);
			}
		}
		// 消息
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
		// 消息附件字段明细
		else if (parentElement instanceof ElementA)
		{
			ElementA val = (ElementA) parentElement;
			// The child is cast to ElementP, so an A is expected to contain only P children.
			val.addElementps((ElementP) element);
		}
	}
	@Override
	protected void processText(KXmlParser parser)
	{
		// Text goes to whichever element is on top; text inside other element kinds is ignored.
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

		return result;
	}

}
