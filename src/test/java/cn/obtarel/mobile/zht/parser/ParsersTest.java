/*
 * Parser tests that feed each parser a reply string in the server's form and check the element
 * tree it builds. Typed elements are found through getters such as getElementsAP, getElementMs,
 * getElementsTR and getAs, and nested children keep their document order. Two of the replies are
 * URL-decoded before parsing. AbstractParser's shared behaviour is tested first: null for no
 * reply, and a fixed exception message for malformed XML.
 */
package cn.obtarel.mobile.zht.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementAPP;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementFSUS;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementR;
import cn.obtarel.mobile.zht.element.ElementS;
import cn.obtarel.mobile.zht.element.ElementT;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.element.ElementW;

/**
 * Each parser reads a reply in the exact form the server sends (compact XML; checkVersion and
 * getSelectUserByFlow replies URL-encoded, decoded as ObtarelBaseService does) and builds what its
 * callers read. AbstractParser logs through android.util.Log, hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void abstractParserGivesNullForNoReplyAndAFixedMessageForABrokenOne() throws Exception {
		// null and the empty string both give null instead of an exception, so callers treat them
		// as no reply.
		assertNull(new HMParser().parseXml(null));
		assertNull(new HMParser().parseXml(""));
		try {
			// The unclosed TR makes the XML invalid, so the parser throws with the fixed message
			// instead of returning a partial element.
			new VParser().parseXml("<V t=\"x\"><TR id=\"1\"></V>");
			fail();
		} catch (XmlPullParserException e) {
			assertEquals("xml.parse.error", e.getMessage());
		}
		// the server's failure body is no XML: no element, so the callers' failure code
		assertNull(new HMParser().parseXml("[ERROR]用户名或密码错误"));
	}

	@Test
	public void hmParserBuildsTheHomePageOfTheLogin() throws Exception {
		// An HM reply holds a session id and apps (AP), each app listing its menus (M) with a
		// title (TX), an icon (I) and an action (A).
		ElementHM hm = (ElementHM) new HMParser().parseXml("<HM sessionid=\"bc14\"><AP n=\"移动办公\" id=\"app-oa\" s=\"true\"><I>100</I>"
				+ "<M o=\"1\" id=\"m-leave\" d=\"1\" total=\"0\"><TX>请假管理</TX><I>1000</I><A tp=\"\"></A></M>"
				+ "<M o=\"2\" id=\"m-expense\" d=\"1\" total=\"0\"><TX>报销管理</TX><I>1001</I><A tp=\"\"></A></M></AP></HM>");
		assertEquals("bc14", hm.getSessionId());
		ElementAP ap = hm.getElementsAP().get(0);
		assertEquals("app-oa|true|移动办公", ap.getId() + "|" + ap.getS() + "|" + ap.getN());
		assertEquals(2, ap.getElementMs().size());
		ElementM m = ap.getElementMs().get(1);
		// An empty tp reads as the empty string, so the joined value ends in a bare separator.
		assertEquals("m-expense|报销管理|1001|", m.getId() + "|" + m.getTx().getText() + "|" + m.getI().getText() + "|" + m.getA().getTp());
	}

	@Test
	public void mParserListsTheMenusWithTheirPage() throws Exception {
		// MParser returns a plain list instead of one root element, hence the unchecked cast.
		@SuppressWarnings("unchecked")
		List<Element> menus = (List<Element>) new MParser().parseXml("<MS>"
				+ "<M o=\"1\" id=\"p-leave-new\" d=\"2\" total=\"3\"><TX>请假申请</TX><I>1000</I><A tp=\"00\"><P n=\"_formid\">form-leave</P></A></M>"
				+ "<M o=\"2\" id=\"p-leave-list\" d=\"2\" total=\"0\"><TX>请假列表</TX><I>1000</I><A tp=\"01\"><P n=\"_viewid\">view-leave</P></A></M></MS>");
		ElementM first = (ElementM) menus.get(0), second = (ElementM) menus.get(1);
		// Each menu's action keeps its tp and its P parameters, read here by getN and getValue.
		assertEquals("p-leave-new|3|请假申请|1000|00|form-leave", first.getId() + "|" + first.getTotal() + "|" + first.getTx().getText() + "|"
				+ first.getI().getText() + "|" + first.getA().getTp() + "|" + first.getA().getElementps().get(0).getValue());
		assertEquals("01|_viewid|view-leave", second.getA().getTp() + "|" + second.getA().getElementps().get(0).getN() + "|"
				+ second.getA().getElementps().get(0).getValue());
	}

	@Test
	public void vParserBuildsTheViewWithHeadersButtonsColumnsAndRows() throws Exception {
		// A V reply holds hidden headers (H), buttons (A), a header row (TH) and data rows (TR),
		// each read back in document order.
		ElementV v = (ElementV) new VParser().parseXml("<V t=\"通知公告\" tp=\"list\"><H n=\"application\">app-oa</H><H n=\"_viewid\">view-notice</H>"
				+ "<H n=\"_currpage\">1</H><H n=\"parentid\"></H><A id=\"act-notice-new\" n=\"新建\" tp=\"2\"></A><A id=\"act-notice-del\" n=\"删除\" tp=\"3\"></A>"
				+ "<TH><TD n=\"_title\">标题</TD><TD n=\"_created\">时间</TD></TH>"
				+ "<TR id=\"doc-notice-1\"><TD n=\"_title\">关于召开季度工作会议的通知</TD><TD n=\"_created\">2024-05-06 09:30:00</TD></TR></V>");
		assertEquals("通知公告", v.getT());
		assertEquals("_viewid=view-notice", v.getElementsH().get(1).getN() + "=" + v.getElementsH().get(1).getValue());
		assertEquals("act-notice-del|3", v.getElementsA().get(1).getId() + "|" + v.getElementsA().get(1).getTp());
		assertEquals("时间", v.getTh().getElementsTD().get(1).getText());
		ElementTR tr = v.getElementsTR().get(0);
		assertEquals("doc-notice-1|关于召开季度工作会议的通知|2024-05-06 09:30:00", tr.getId() + "|" + tr.getElementsTD().get(0).getText() + "|"
				+ tr.getElementsTD().get(1).getText());
	}

	@Test
	public void appParserReadsTheVersionAndTheApkPath() throws Exception {
		String body = "%3Capp%3E%3Cversion%3E1.0%3C%2Fversion%3E%3Cfilepath%3E%5B%7B%26quot%3Bpath%26quot%3B%3A%26quot%3B%2Fapp%2Fzht.apk%26quot%3B%7D%5D"
				+ "%3C%2Ffilepath%3E%3C%2Fapp%3E";
		// The body is URL-decoded before parsing, as the service does with this reply.
		ElementAPP app = (ElementAPP) new APPParser().parseXml(URLDecoder.decode(body, "UTF-8"));
		assertEquals("1.0", app.getElementVer().getText());
		assertEquals("[{\"path\":\"/app/zht.apk\"}]", app.getElementFile().getText());
		// a child the app does not read is passed over
		app = (ElementAPP) new APPParser().parseXml("<app><version>2.0</version><note>新版</note><filepath>/app/zht.apk</filepath></app>");
		assertEquals("2.0|/app/zht.apk", app.getElementVer().getText() + "|" + app.getElementFile().getText());
	}

	@Test
	public void fsuParserListsTheUsersOfANode() throws Exception {
		String body = "%3CFSUS%3E%3CFSU+id%3D%22u-lisi%22+name%3D%22%E6%9D%8E%E5%9B%9B%22%3E%3C%2FFSU%3E%3CFSU+id%3D%22u-wangwu%22+name%3D%22"
				+ "%E7%8E%8B%E4%BA%94%22%3E%3C%2FFSU%3E%3C%2FFSUS%3E";
		// Entries come back in reply order, so index 1 is the second FSU.
		ElementFSUS fsus = (ElementFSUS) new FSUParser().parseXml(URLDecoder.decode(body, "UTF-8"));
		assertEquals(2, fsus.getFsus().size());
		assertEquals("u-wangwu 王五", fsus.getFsus().get(1).getId() + " " + fsus.getFsus().get(1).getNames());
	}

	@Test
	public void fParserBuildsTheFormWithItsFieldsButtonsAndWorkflow() throws Exception {
		// An F reply mixes hidden fields, a text field, a select with options, an attachment list
		// and buttons. One button carries its own nested F with a workflow step (W).
		ElementF f = (ElementF) new FParser().parseXml("<F t=\"中海投请假单\"><H n=\"_formid\">form-leave</H><H n=\"_docid\">doc-1</H>"
				+ "<T l=\"申请人\" n=\"sqr\" textType=\"readonly\">张三</T>"
				+ "<S l=\"请假类别\" n=\"qjlb\"><O v=\"1\">事假</O><O v=\"2\" s=\"true\">病假</O></S>"
				+ "<AU l=\"附件\" n=\"fujian\" r=\"true\"><O v=\"/attachments/agenda.txt\">会议议程.txt</O></AU>"
				+ "<A id=\"act-leave-submit\" n=\"提交\" tp=\"5\"><F><W><H n=\"_currid\">leave-dept</H><R l=\"下一步\" n=\"_nextids\">"
				+ "<O v=\"leave-boss\">领导审批</O><O v=\"leave-end\">结束</O></R></W></F></A>"
				+ "<A id=\"act-leave-his\" n=\"流程历史\" tp=\"824\"></A></F>");
		assertEquals("中海投请假单", f.getText());
		assertEquals("_docid=doc-1", f.getHs().get(1).getN() + "=" + f.getHs().get(1).getValue());
		ElementT t = f.getTs().get(0);
		// The textType attribute is read through getR.
		assertEquals("sqr|申请人|readonly|张三", t.getN() + "|" + t.getL() + "|" + t.getR() + "|" + t.getText());
		ElementS s = f.getSs().get(0);
		// The s attribute marks the selected option.
		assertEquals("2|病假|true", s.getElementos().get(1).getV() + "|" + s.getElementos().get(1).getText() + "|" + s.getElementos().get(1).getS());
		assertEquals("/attachments/agenda.txt|会议议程.txt", f.getAus().get(0).getElementos().get(0).getV() + "|"
				+ f.getAus().get(0).getElementos().get(0).getText());
		ElementA submit = f.getAs().get(0);
		assertEquals("5|act-leave-submit", submit.getTp() + "|" + submit.getId());
		ElementW w = submit.getElementfs().get(0).getW();
		assertEquals("_currid=leave-dept", w.getHs().get(0).getN() + "=" + w.getHs().get(0).getValue());
		ElementR next = w.getRs().get(0);
		assertEquals("_nextids|leave-end|结束", next.getN() + "|" + next.getElementos().get(1).getV() + "|" + next.getElementos().get(1).getText());
		assertEquals("824", f.getAs().get(1).getTp());
		// each F lists its own children in order: the W belongs to the button's F, not to the form
		assertEquals(7, f.getChildElement().size());
		assertEquals(w, submit.getElementfs().get(0).getChildElement().get(0));
	}
}
