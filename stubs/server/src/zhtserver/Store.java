/*
 * Part of the replacement of the app's server (the real one cannot be had), written for this app's
 * tests and runs: the office itself. It reads the seed file (users, applications and menus, forms,
 * views, workflows, documents, the latest version) and keeps the documents, their workflow state
 * and steps, and the passwords in memory. It answers in the XML the app's parsers read
 * (parser/HMParser, MParser, FParser, VParser, FSUParser, APPParser), built from that data and
 * from what the app sends.
 */
package zhtserver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class Store {
	/** A document: its field values, where it stands in its workflow and the steps taken. */
	static class Doc {
		String id, form, app = "", parent = "", view = "", author, created, node = "", arrived = "";
		boolean saved;
		List<String> auditors = new ArrayList<String>();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		/** Steps: user id, time, from node id, to node id, action. */
		List<String[]> history = new ArrayList<String[]>();
	}

	/** Attributes of the seed that the app never sees. */
	private static final Set<String> SERVER_ONLY = new LinkedHashSet<String>(Arrays.asList("when", "src", "part", "form"));

	final Map<String, Element> users = new LinkedHashMap<String, Element>();
	final Map<String, String> passwords = new HashMap<String, String>();
	final List<Element> apps = new ArrayList<Element>();
	final Map<String, Element> flows = new HashMap<String, Element>();
	final Map<String, Element> forms = new HashMap<String, Element>();
	final Map<String, Element> views = new LinkedHashMap<String, Element>();
	final Map<String, Doc> docs = new LinkedHashMap<String, Doc>();
	Element version;
	private int nextId = 1;

	Store(File seed) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed).getDocumentElement();
		for (Element e : children(root, null)) {
			String id = e.getAttribute("id");
			if ("user".equals(e.getTagName())) {
				users.put(id, e);
				passwords.put(id, e.getAttribute("password"));
			} else if ("app".equals(e.getTagName())) {
				apps.add(e);
			} else if ("flow".equals(e.getTagName())) {
				flows.put(id, e);
			} else if ("form".equals(e.getTagName())) {
				forms.put(id, e);
			} else if ("view".equals(e.getTagName())) {
				views.put(id, e);
			} else if ("version".equals(e.getTagName())) {
				version = e;
			}
		}
		for (Element e : children(root, "doc")) {
			Doc d = new Doc();
			d.id = e.getAttribute("id");
			d.form = e.getAttribute("form");
			d.author = e.getAttribute("author");
			d.created = d.arrived = e.getAttribute("created");
			d.app = apps.get(0).getAttribute("id");
			d.saved = true;
			for (Element f : children(e, "f")) {
				d.fields.put(f.getAttribute("n"), f.getTextContent());
			}
			for (Element s : children(e, "step")) {
				d.history.add(new String[] { s.getAttribute("user"), s.getAttribute("time"), s.getAttribute("from"), s.getAttribute("to"), s.getAttribute("action") });
			}
			Element flow = flow(d);
			if (flow != null) {
				d.node = e.hasAttribute("node") ? e.getAttribute("node") : flow.getAttribute("start");
				d.auditors = d.node.equals(flow.getAttribute("start")) ? list(d.author) : users(node(flow, d.node));
			}
			docs.put(d.id, d);
		}
	}

	// ---------------------------------------------------------------- login, menus, user

	Element login(String login, String password) {
		for (Element u : users.values()) {
			if (u.getAttribute("login").equals(login) && passwords.get(u.getAttribute("id")).equals(password)) {
				return u;
			}
		}
		return null;
	}

	/** login2.action: the home page, every application with its modules. */
	String home(String sessionId, Element user) {
		Xml x = new Xml().open("HM", "sessionid", sessionId);
		for (Element app : apps) {
			x.open("AP", "n", app.getAttribute("name"), "id", app.getAttribute("id"),
					"s", String.valueOf("true".equals(app.getAttribute("selected"))));
			x.el("I", app.getAttribute("icon"));
			modules(x, app, user);
			x.close("AP");
		}
		return x.close("HM").toString();
	}

	/** getmenu.action: the modules of an application, or the pages of one module. */
	String menu(String appId, String moduleId, Element user) {
		Element app = find(apps, appId);
		if (app == null) {
			return error("应用不存在");
		}
		Xml x = new Xml().open("MS");
		if (moduleId.isEmpty()) {
			modules(x, app, user);
		} else {
			Element module = find(children(app, "module"), moduleId);
			if (module == null) {
				return error("菜单不存在");
			}
			int o = 1;
			for (Element page : children(module, "page")) {
				String type = page.getAttribute("type");
				x.open("M", "o", String.valueOf(o++), "id", page.getAttribute("id"), "d", "2", "total", "0");
				x.el("TX", page.getAttribute("name")).el("I", module.getAttribute("icon")).open("A", "tp", page.hasAttribute("type") ? type : null);
				if ("00".equals(type)) {
					x.el("P", page.getAttribute("form"), "n", "_formid");
				} else if ("01".equals(type)) {
					x.el("P", page.getAttribute("view"), "n", "_viewid");
				}
				x.close("A").close("M");
			}
		}
		return x.close("MS").toString();
	}

	private void modules(Xml x, Element app, Element user) {
		int o = 1;
		for (Element module : children(app, "module")) {
			// the badge: documents of this module waiting on the user
			int total = 0;
			for (Doc d : todo(user, "")) {
				if (covers(module, d)) {
					total++;
				}
			}
			x.open("M", "o", String.valueOf(o++), "id", module.getAttribute("id"), "d", "1", "total", String.valueOf(total));
			x.el("TX", module.getAttribute("name")).el("I", module.getAttribute("icon")).el("A", null, "tp", "").close("M");
		}
	}

	private boolean covers(Element module, Doc d) {
		for (Element page : children(module, "page")) {
			Element view = views.get(page.getAttribute("view"));
			if (d.form.equals(page.getAttribute("form"))
					|| view != null && ("todo".equals(view.getAttribute("kind")) || d.form.equals(view.getAttribute("form")))) {
				return true;
			}
		}
		return false;
	}

	String userInfo(Element u) {
		StringBuilder sb = new StringBuilder("{");
		for (String a : new String[] { "id", "login", "name", "dept", "job", "phone", "tel", "email" }) {
			sb.append(sb.length() > 1 ? "," : "").append('"').append(a).append("\":\"")
					.append(u.getAttribute(a).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	String changePassword(Element u, String oldPwd, String newPwd) {
		String id = u.getAttribute("id");
		if (!passwords.get(id).equals(oldPwd)) {
			return "原密码错误";
		}
		if (newPwd.isEmpty()) {
			return "新密码不能为空";
		}
		passwords.put(id, newPwd);
		return "success";
	}

	/** checkVersion.action: the latest version, and the APK path when the app is older. */
	String checkVersion(String sent) {
		String latest = version.getAttribute("number");
		String path = newer(latest, sent) ? "[{\"path\":\"" + version.getAttribute("apk") + "\"}]" : "";
		return new Xml().open("app").el("version", latest).el("filepath", path).close("app").toString();
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- service/action.action

	/** Dispatches on what is sent: a button id, else a form id (new document), else a document id. */
	String action(Map<String, String> p, Element user) {
		String act = v(p, "_activityid");
		if (!act.isEmpty()) {
			for (Element view : views.values()) {
				for (Element b : children(view, "A")) {
					if (b.getAttribute("id").equals(act)) {
						return viewButton(view, b, p, user);
					}
				}
			}
			for (Element form : forms.values()) {
				for (Element b : children(form, "A")) {
					if (b.getAttribute("id").equals(act)) {
						return formButton(form, b, p, user);
					}
				}
			}
			return error("未知的操作");
		}
		if (!v(p, "_formid").isEmpty() && v(p, "_docid").isEmpty()) {
			if (!forms.containsKey(v(p, "_formid"))) {
				return error("表单不存在");
			}
			return form(create(v(p, "_formid"), p, user), user);
		}
		Doc d = docs.get(v(p, "_docid"));
		return d == null ? error("文档不存在") : form(d, user);
	}

	private String viewButton(Element view, Element b, Map<String, String> p, Element user) {
		String tp = b.getAttribute("tp");
		if ("2".equals(tp)) {
			String form = b.hasAttribute("form") ? b.getAttribute("form") : view.getAttribute("form");
			Doc d = create(form, p, user);
			d.view = view.getAttribute("id");
			return form(d, user);
		}
		if ("3".equals(tp)) {
			String selects = v(p, "_selects");
			if (selects.isEmpty()) {
				return error("请选择要删除的文档");
			}
			for (String id : selects.split(";")) {
				Doc d = docs.get(id.trim());
				// a document deleted before is skipped
				if (d != null && d.form.equals(view.getAttribute("form"))) {
					docs.remove(d.id);
					for (Doc c : new ArrayList<Doc>(docs.values())) {
						if (c.parent.equals(d.id)) {
							docs.remove(c.id);
						}
					}
				}
			}
			return "删除成功";
		}
		return error("不支持的操作");
	}

	private String formButton(Element form, Element b, Map<String, String> p, Element user) {
		Doc d = docs.get(v(p, "_docid"));
		if (d == null) {
			return error("文档不存在");
		}
		if (!d.form.equals(form.getAttribute("id"))) {
			return error("操作与表单不符");
		}
		String tp = b.getAttribute("tp");
		save(d, p);
		String fault = null;
		if ("4".equals(tp)) {
			fault = start(d, user);
		} else if ("5".equals(tp)) {
			fault = move(d, p, user);
		} else if ("11".equals(tp)) {
			return "保存成功";
		}
		return fault != null ? error(fault) : form(d, user);
	}

	private Doc create(String formId, Map<String, String> p, Element user) {
		Doc d = new Doc();
		do {
			d.id = "doc-" + nextId++;
		} while (docs.containsKey(d.id));
		d.form = formId;
		d.app = v(p, "application").isEmpty() ? apps.get(0).getAttribute("id") : v(p, "application");
		d.parent = v(p, "parentid");
		d.author = user.getAttribute("id");
		d.created = d.arrived = now();
		Element flow = flow(d);
		if (flow != null) {
			d.node = flow.getAttribute("start");
			d.auditors = list(d.author);
		}
		for (Element f : fields(forms.get(formId))) {
			String text = ownText(f);
			if (!text.isEmpty()) {
				d.fields.put(f.getAttribute("n"), text.replace("${user.name}", user.getAttribute("name"))
						.replace("${user.dept}", user.getAttribute("dept")).replace("${today}", now().substring(0, 10)));
			}
		}
		// a value sent along with the create request (the loan of a repayment, the book borrowed)
		for (String n : fieldNames(forms.get(formId)).keySet()) {
			if (!v(p, n).isEmpty()) {
				d.fields.put(n, v(p, n));
			}
		}
		docs.put(d.id, d);
		return d;
	}

	/**
	 * Stores the posted values of the form's fields; an option's value is stored as its text. A
	 * read-only field keeps its value: the app shows it as a label and posts it empty.
	 */
	private void save(Doc d, Map<String, String> p) {
		Element form = forms.get(d.form);
		for (Map.Entry<String, Element> e : fieldNames(form).entrySet()) {
			if (p.containsKey(e.getKey()) && !"readonly".equals(e.getValue().getAttribute("textType"))) {
				String value = v(p, e.getKey());
				for (Element o : children(e.getValue(), "O")) {
					if (value.equals(o.getAttribute("v")) && ("S".equals(e.getValue().getTagName()) || "R".equals(e.getValue().getTagName()))) {
						value = o.getTextContent();
					}
				}
				d.fields.put(e.getKey(), value);
			}
		}
		if (d.parent.isEmpty()) {
			d.parent = v(p, "parentid");
		}
		d.saved = true;
		for (Element set : children(form, "set")) {
			Doc ref = docs.get(d.fields.get(set.getAttribute("ref")));
			if (ref != null) {
				ref.fields.put(set.getAttribute("field"), set.getAttribute("value"));
			}
		}
	}

	/** Save and start the workflow: from the start node to its first next node. */
	private String start(Doc d, Element user) {
		Element flow = flow(d);
		if (flow == null) {
			return null;
		}
		if (!d.node.equals(flow.getAttribute("start"))) {
			return "文档已在流程中";
		}
		String next = words(node(flow, d.node).getAttribute("next")).get(0);
		step(d, user, next, users(node(flow, next)), "启动流程");
		return null;
	}

	/**
	 * Workflow submit: _nextids names the chosen node (the first of a list); _flowType 80 comes with
	 * the chosen people in submitTo, 81 returns the document to an earlier node.
	 */
	private String move(Doc d, Map<String, String> p, Element user) {
		Element flow = flow(d);
		if (flow == null || !inFlow(d) || !d.auditors.contains(user.getAttribute("id"))) {
			return "当前用户不能处理此文档";
		}
		String target = v(p, "_nextids").split(",")[0].trim();
		Element node = node(flow, target);
		if (node == null) {
			return "请选择下一步";
		}
		if ("81".equals(v(p, "_flowType"))) {
			if (!back(d).contains(target)) {
				return "不能退回到该环节";
			}
			step(d, user, target, target.equals(flow.getAttribute("start")) ? list(d.author) : users(node), "退回");
			return null;
		}
		if (!words(node(flow, d.node).getAttribute("next")).contains(target)) {
			return "不能提交到该环节";
		}
		List<String> chosen = new ArrayList<String>();
		Matcher m = Pattern.compile("'([^',\\[\\]]+)'").matcher(v(p, "submitTo").replaceAll(".*\"userids\":\"", ""));
		while (m.find()) {
			if (users.containsKey(m.group(1))) {
				chosen.add(m.group(1));
			}
		}
		step(d, user, target, chosen.isEmpty() ? users(node) : chosen, "提交");
		return null;
	}

	private void step(Doc d, Element user, String to, List<String> auditors, String action) {
		d.history.add(new String[] { user.getAttribute("id"), now(), d.node, to, action });
		d.node = to;
		d.auditors = to.equals(flow(d).getAttribute("end")) ? new ArrayList<String>() : auditors;
		d.arrived = now();
	}

	/** The nodes the document came through, where it may be returned to. */
	private List<String> back(Doc d) {
		Set<String> s = new LinkedHashSet<String>();
		for (String[] h : d.history) {
			s.add(h[2]);
		}
		s.remove(d.node);
		return new ArrayList<String>(s);
	}

	// ---------------------------------------------------------------- forms

	/** The F document FParser reads: headers, the fields with their values, the buttons for this user. */
	String form(Doc d, Element user) {
		Element form = forms.get(d.form);
		Element flow = flow(d);
		Xml x = new Xml().open("F", "t", form.getAttribute("title"));
		x.el("H", d.form, "n", "_formid").el("H", d.id, "n", "_docid").el("H", flow == null ? "" : flow.getAttribute("id"), "n", "_flowid")
				.el("H", d.node, "n", "_stateid").el("H", d.app, "n", "application").el("H", d.parent, "n", "parentid")
				.el("H", d.view, "n", "_viewid");
		for (Element e : children(form, null)) {
			String tag = e.getTagName();
			if ("set".equals(tag) || "A".equals(tag) && !allowed(e.getAttribute("when"), d, user)) {
				continue;
			}
			open(x, e, "src", "IMG".equals(tag) ? imgSrc(d.fields.get(e.getAttribute("n"))) : null);
			if ("A".equals(tag)) {
				if ("5".equals(e.getAttribute("tp"))) {
					workflow(x, d, flow);
				}
				for (Element pe : children(e, "P")) {
					x.el("P", pe.getTextContent().replace("${docid}", d.id), "n", pe.getAttribute("n"));
				}
			} else {
				String value = d.fields.get(e.hasAttribute("src") ? e.getAttribute("src") : e.getAttribute("n"));
				if (value != null && "date".equals(e.getAttribute("part"))) {
					value = value.length() >= 10 ? value.substring(0, 10) : value;
				} else if (value != null && "time".equals(e.getAttribute("part"))) {
					value = value.length() >= 16 ? value.substring(11, 16) : "";
				}
				if ("U".equals(tag) && value != null) {
					for (String id : value.split("[;,]")) {
						if (users.containsKey(id.trim())) {
							x.el("O", users.get(id.trim()).getAttribute("name"), "v", id.trim(), "s", "true");
						}
					}
				} else if ("AU".equals(tag) && value != null) {
					for (String file : value.split(";")) {
						String[] np = file.split("\\|");
						if (np.length == 2) {
							x.el("O", np[0], "v", np[1]);
						}
					}
				} else if ("TB".equals(tag)) {
					// tabs: each LI with its fields and their values
					for (Element li : children(e, "LI")) {
						open(x, li);
						for (Element f : children(li, null)) {
							open(x, f).text(d.fields.get(f.getAttribute("n")));
							x.close(f.getTagName());
						}
						x.close("LI");
					}
				} else if (!children(e, "O").isEmpty()) {
					for (Element o : children(e, "O")) {
						boolean selected = value != null && !value.isEmpty()
								&& (value.equals(o.getTextContent()) || value.equals(o.getAttribute("v")));
						x.el("O", o.getTextContent(), "v", o.getAttribute("v"), "s", selected ? "true" : null);
					}
				} else {
					x.text(value);
				}
			}
			x.close(tag);
		}
		return x.close("F").toString();
	}

	/** The W of a workflow button: the current node, the next nodes, the nodes it may be returned to. */
	private void workflow(Xml x, Doc d, Element flow) {
		x.open("F").open("W").el("H", d.node, "n", "_currid").open("R", "n", "_nextids", "l", "下一步");
		for (String id : words(node(flow, d.node).getAttribute("next"))) {
			x.el("O", node(flow, id).getAttribute("name"), "v", id);
		}
		x.close("R");
		if (!back(d).isEmpty()) {
			x.open("S", "n", "_nextids", "l", "退回");
			for (String id : back(d)) {
				x.el("O", node(flow, id).getAttribute("name"), "v", id);
			}
			x.close("S");
		}
		x.close("W").close("F");
	}

	private boolean allowed(String when, Doc d, Element user) {
		Element flow = flow(d);
		String uid = user.getAttribute("id");
		if ("draft".equals(when)) {
			return (flow == null || d.node.equals(flow.getAttribute("start"))) && d.author.equals(uid);
		}
		if ("todo".equals(when)) {
			return inFlow(d) && d.auditors.contains(uid);
		}
		if ("flow".equals(when)) {
			return flow != null && !d.history.isEmpty();
		}
		return true;
	}

	// ---------------------------------------------------------------- views

	/** displayView.action: the rows of a view, a page at a time. */
	String view(Map<String, String> p, Element user) {
		Element view = views.get(v(p, "_viewid"));
		if (view == null) {
			return error("视图不存在");
		}
		String kind = view.getAttribute("kind"), uid = user.getAttribute("id");
		List<Object> rows = new ArrayList<Object>();
		if ("users".equals(kind)) {
			List<Element> us = new ArrayList<Element>(users.values());
			Collections.sort(us, (a, b) -> a.getAttribute("dept").compareTo(b.getAttribute("dept")));
			rows.addAll(us);
		} else if ("todo".equals(kind)) {
			rows.addAll(todo(user, v(p, "sj_stime")));
		} else {
			String stime = v(p, "sj_stime"), etime = v(p, "sj_etime");
			for (Doc d : newestFirst()) {
				boolean in;
				if ("done".equals(kind)) {
					in = !d.auditors.contains(uid) && actedOn(d, uid);
				} else {
					in = d.saved && d.form.equals(view.getAttribute("form"));
					if ("true".equals(view.getAttribute("included"))) {
						in &= d.parent.equals(v(p, "parentid"));
					}
					if ("events".equals(kind)) {
						String when = field(d, "remindtime").isEmpty() ? field(d, "startdate") : field(d, "remindtime");
						in &= d.author.equals(uid) && (stime.isEmpty() || etime.isEmpty()
								|| when.compareTo(stime) >= 0 && when.compareTo(etime) <= 0);
					}
				}
				if (in) {
					rows.add(d);
				}
			}
		}
		int page = Math.max(1, num(v(p, "_currpage"))), lines = num(v(p, "_pagelines"));
		if (lines > 0) {
			rows = rows.subList(Math.min(rows.size(), (page - 1) * lines), Math.min(rows.size(), page * lines));
		}
		Xml x = new Xml().open("V", "t", view.getAttribute("title"), "tp", kind);
		x.el("H", v(p, "application"), "n", "application").el("H", view.getAttribute("id"), "n", "_viewid")
				.el("H", String.valueOf(page), "n", "_currpage").el("H", v(p, "parentid"), "n", "parentid")
				.el("H", v(p, "isRelate"), "n", "isRelate");
		for (Element b : children(view, "A")) {
			open(x, b).close("A");
		}
		x.open("TH");
		for (Element col : children(view, "col")) {
			x.el("TD", col.getAttribute("l"), "n", col.getAttribute("n"));
		}
		x.close("TH");
		for (Object row : rows) {
			x.open("TR", "id", row instanceof Doc ? ((Doc) row).id : ((Element) row).getAttribute("id"));
			for (Element col : children(view, "col")) {
				String n = col.getAttribute("n");
				String value = row instanceof Doc ? column((Doc) row, n) : ((Element) row).getAttribute(n);
				x.el("TD", value.isEmpty() ? value : col.getAttribute("prefix") + value, "n", n);
			}
			x.close("TR");
		}
		return x.close("V").toString();
	}

	/** What waits on the user (arrived since the given time, when one is sent). */
	List<Doc> todo(Element user, String since) {
		List<Doc> list = new ArrayList<Doc>();
		for (Doc d : newestFirst()) {
			if (d.saved && inFlow(d) && !d.history.isEmpty() && d.auditors.contains(user.getAttribute("id"))
					&& (since.isEmpty() || d.arrived.compareTo(since) >= 0)) {
				list.add(d);
			}
		}
		return list;
	}

	private String column(Doc d, String n) {
		Element flow = flow(d);
		if ("_title".equals(n)) {
			String t = field(d, forms.get(d.form).getAttribute("subject"));
			return t.isEmpty() ? forms.get(d.form).getAttribute("title") : t;
		} else if ("_created".equals(n)) {
			return d.created;
		} else if ("_arrived".equals(n)) {
			return d.arrived;
		} else if ("_author".equals(n)) {
			return users.containsKey(d.author) ? users.get(d.author).getAttribute("name") : "";
		} else if ("_form".equals(n)) {
			return forms.get(d.form).getAttribute("title");
		} else if ("_node".equals(n)) {
			return flow == null ? "" : node(flow, d.node).getAttribute("name");
		}
		return field(d, n);
	}

	/** showFlowHis.action: the recorded steps of a document. */
	String flowHistory(Map<String, String> p) {
		Doc d = docs.get(v(p, "_docid"));
		if (d == null || flow(d) == null) {
			return error("文档不存在");
		}
		Element flow = flow(d);
		Xml x = new Xml().open("V", "t", forms.get(d.form).getAttribute("title") + "流程历史").open("TH");
		for (String l : new String[] { "处理人", "时间", "部门", "流转", "操作" }) {
			x.el("TD", l);
		}
		x.close("TH");
		int i = 1;
		for (String[] h : d.history) {
			Element u = users.get(h[0]);
			x.open("TR", "id", d.id + "-" + i++).el("TD", u.getAttribute("name"), "n", "user").el("TD", h[1], "n", "time")
					.el("TD", u.getAttribute("dept"), "n", "dept")
					.el("TD", node(flow, h[2]).getAttribute("name") + "→" + node(flow, h[3]).getAttribute("name"), "n", "flow")
					.el("TD", h[4], "n", "action").close("TR");
		}
		return x.close("V").toString();
	}

	/** getSelectUserByFlow.action: the users of a node. */
	String nodeUsers(String flowId, String docId, String nodeId) {
		Element flow = flows.get(flowId);
		if (flow == null && docs.containsKey(docId)) {
			flow = flow(docs.get(docId));
		}
		Element node = flow == null ? null : node(flow, nodeId);
		if (node == null) {
			return error("环节不存在");
		}
		Xml x = new Xml().open("FSUS");
		for (String id : users(node)) {
			x.el("FSU", null, "id", id, "name", users.get(id).getAttribute("name"));
		}
		return x.close("FSUS").toString();
	}

	/** True when the stateid of a flow-chart request is a node of some workflow. */
	boolean isNode(String id) {
		for (Element flow : flows.values()) {
			if (node(flow, id) != null) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- helpers

	static String error(String message) {
		return "[ERROR]" + message;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A parameter, "" when absent, empty or the text "null". */
	static String v(Map<String, String> p, String name) {
		String s = p.get(name);
		return s == null || "null".equals(s) ? "" : s;
	}

	private List<Doc> newestFirst() {
		List<Doc> list = new ArrayList<Doc>(docs.values());
		Collections.reverse(list);
		return list;
	}

	private boolean actedOn(Doc d, String uid) {
		for (String[] h : d.history) {
			if (h[0].equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static String field(Doc d, String n) {
		String s = d.fields.get(n);
		return s == null ? "" : s;
	}

	private Element flow(Doc d) {
		return flows.get(forms.get(d.form).getAttribute("flow"));
	}

	private boolean inFlow(Doc d) {
		Element flow = flow(d);
		return flow != null && !d.node.equals(flow.getAttribute("start")) && !d.node.equals(flow.getAttribute("end"));
	}

	private static Element node(Element flow, String id) {
		return find(children(flow, "node"), id);
	}

	private static List<String> users(Element node) {
		return words(node.getAttribute("users"));
	}

	/** The form's fields (not its buttons), by the names the app posts (n, or src). */
	private static Map<String, Element> fieldNames(Element form) {
		Map<String, Element> m = new LinkedHashMap<String, Element>();
		for (Element f : fields(form)) {
			m.put(f.hasAttribute("src") ? f.getAttribute("src") : f.getAttribute("n"), f);
		}
		return m;
	}

	private static List<Element> fields(Element form) {
		List<Element> list = new ArrayList<Element>();
		for (Element e : children(form, null)) {
			if (!"A".equals(e.getTagName()) && !"set".equals(e.getTagName()) && e.hasAttribute("n")) {
				list.add(e);
			}
		}
		return list;
	}

	/** The picture of an IMG field, from its value as an upload answers it (name|path). */
	private static String imgSrc(String value) {
		String[] np = value == null ? new String[0] : value.split("\\|");
		return np.length == 2 ? np[1] : null;
	}

	/** Opens an element of the seed with its attributes, leaving out the server-only ones, and the extra ones given. */
	private static Xml open(Xml x, Element e, String... extra) {
		NamedNodeMap attrs = e.getAttributes();
		List<String> list = new ArrayList<String>(Arrays.asList(extra));
		for (int i = 0; i < attrs.getLength(); i++) {
			if (!SERVER_ONLY.contains(attrs.item(i).getNodeName())) {
				list.add(attrs.item(i).getNodeName());
				list.add(attrs.item(i).getNodeValue());
			}
		}
		return x.open(e.getTagName(), list.toArray(new String[0]));
	}

	private static String ownText(Element e) {
		StringBuilder sb = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.TEXT_NODE) {
				sb.append(n.getNodeValue());
			}
		}
		return sb.toString().trim();
	}

	static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Element find(List<Element> list, String id) {
		for (Element e : list) {
			if (e.getAttribute("id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private static List<String> words(String s) {
		List<String> list = new ArrayList<String>();
		for (String w : s.trim().split("\\s+")) {
			if (!w.isEmpty()) {
				list.add(w);
			}
		}
		return list;
	}

	private static List<String> list(String s) {
		return new ArrayList<String>(Collections.singletonList(s));
	}
}
