// Backend stand-in (see Backend.java): the endpoints of the proposal SOAP service (serviceURL) and the proposal JSON calls.
//
// The SOAP service is served at /proposal/Service.asmx: the request's method element (the first
// element inside soap:Body) names a Method in METHODS, which gets the method's child elements as
// parameters and returns the XML put inside <MethodResult> (a NewDataSet, see dataSet and flat).
// Tables: proposals, proposalFiles (attachments, Base64), proposalUndertakes (handling units of a
// proposal and their replies), proposalClues, dictionary, periods, periodTimes.
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class ProposalsEndpoints {

	/** A method of the proposal SOAP service: parameters by name (text, null for xsi:nil) -> the XML inside its Result element. */
	interface Method {
		String call(Map<String, String> p) throws Exception;
	}

	/** The SOAP methods by name; the staff and handling-unit parts add theirs here. */
	static final Map<String, Method> METHODS = new HashMap<String, Method>();

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	static void register() {
		Backend.route("/proposal/Service.asmx", new Endpoint() {
			public Object answer(Request r) throws Exception {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Element call = null;
				for (Element part : children(factory.newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes("UTF-8"))).getDocumentElement())) {
					if ("Body".equals(part.getLocalName())) {
						call = children(part).get(0);
					}
				}
				Map<String, String> p = new LinkedHashMap<String, String>();
				for (Element e : children(call)) {
					p.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
				}
				String name = call.getLocalName();
				Method method = METHODS.get(name);
				if (method == null) {
					throw new IllegalArgumentException("no SOAP method " + name);
				}
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
						+ name + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + name + "Result>" + method.call(p) + "</" + name
						+ "Result></" + name + "Response></soap:Body></soap:Envelope>";
			}
		});

		// 提交提案: stores the proposal and its attachment (Base64, served decoded at /proposal/files/<id>)
		METHODS.put("PersonalAdd", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> proposer = Backend.first("users", "uid", p.get("ChiefCommitteeManID"));
				if (proposer == null) {
					return flat(false, "提案人不存在");
				}
				List<String> uids = new ArrayList<String>();
				List<String> names = new ArrayList<String>();
				String joint = p.get("ResolutionerIDs");
				for (String one : joint == null ? new String[0] : joint.split("\\|")) {
					String uid = one.split("\\^")[0];
					Map<String, Object> user = Backend.first("users", "uid", uid);
					if (!uid.isEmpty()) {
						uids.add(uid);
						names.add(user == null ? uid : String.valueOf(user.get("name")));
					}
				}
				List<Map<String, Object>> sittings = Backend.table("periodTimes");
				Map<String, Object> sitting = sittings.isEmpty() ? new HashMap<String, Object>() : sittings.get(sittings.size() - 1);
				Map<String, Object> proposal = new LinkedHashMap<String, Object>();
				proposal.put("id", "p" + (Backend.table("proposals").size() + 1));
				proposal.put("proposerUid", text(proposer.get("uid")));
				proposal.put("proposerName", proposer.get("name"));
				proposal.put("enteredBy", p.get("LoginUserID"));
				proposal.put("instead", p.get("IsInstead"));
				proposal.put("memberNo", p.get("ChiefCommitteeManNo"));
				proposal.put("receiveNo", "");
				proposal.put("phone", p.get("ChiefCommitteeManPhone"));
				proposal.put("email", p.get("ChiefCommitteeManEmail"));
				proposal.put("address", p.get("ChiefCommitteeManAddress"));
				proposal.put("postcode", p.get("PostCode"));
				proposal.put("topic", p.get("Topic"));
				proposal.put("category", p.get("p_Category"));
				proposal.put("date", p.get("WriteProposalDate"));
				proposal.put("publicInNet", p.get("PublicInNet"));
				proposal.put("undertaker", p.get("ProposalUndertaker"));
				proposal.put("cosignerUids", "|" + join(uids, "|") + "|");
				proposal.put("cosignerNames", join(names, ","));
				proposal.put("manner", p.get("WayOfAskForOpinion"));
				proposal.put("memo", p.get("txtMemo"));
				proposal.put("periodID", text(sitting.get("periodID")));
				proposal.put("periodTimeID", text(sitting.get("periodTimeID")));
				proposal.put("state", "2");
				proposal.put("opinion", "");
				proposal.put("fileName", p.get("fileName"));
				if (p.get("StringBase64File") != null) {
					Map<String, Object> file = new LinkedHashMap<String, Object>();
					file.put("id", "f" + (Backend.table("proposalFiles").size() + 1));
					file.put("name", p.get("fileName"));
					file.put("content", p.get("StringBase64File"));
					Backend.table("proposalFiles").add(file);
					proposal.put("fileId", file.get("id"));
				}
				Backend.table("proposals").add(proposal);
				return flat(true, "提案提交成功！");
			}
		});

		// 我登记的提案 (SearchRange 3: proposer is the user) and 7 (the user co-signed), newest first
		METHODS.put("PersonalList", new Method() {
			public String call(Map<String, String> p) {
				String user = p.get("LoginUserID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> proposal : newestFirst()) {
					boolean mine = "7".equals(p.get("SearchRange")) ? text(proposal.get("cosignerUids")).contains("|" + user + "|")
							: user.equals(text(proposal.get("proposerUid")));
					if (mine) {
						rows.add(row("p_Infor_ID", proposal.get("id"), "ReceiveNo", proposal.get("receiveNo"), "Topic", proposal.get("topic"),
								"WriteProposalDate", proposal.get("date"), "strHandinName", proposal.get("proposerName")));
					}
				}
				return dataSet(page(rows, p));
			}
		});

		// 提案查询: 届别, 届次, type ("-1" and "0" for any), words of the topic
		METHODS.put("ProposerSearch", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> proposal : newestFirst()) {
					if (any(p.get("Period"), proposal.get("periodID")) && any(p.get("PeriodTime"), proposal.get("periodTimeID"))
							&& any(p.get("p_Category"), proposal.get("category")) && text(proposal.get("topic")).contains(text(p.get("Topic")))) {
						rows.add(row("p_Infor_ID", proposal.get("id"), "ReceiveNo", proposal.get("receiveNo"), "Topic", proposal.get("topic"),
								"WriteProposalDate", proposal.get("date"), "strChiefCommitteeMan", proposal.get("proposerName")));
					}
				}
				return dataSet(page(rows, p));
			}
		});

		// one proposal (one row: result, then the fields or reason)
		METHODS.put("GetWaitCheckDetail", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> d = Backend.first("proposals", "id", p.get("pID"));
				if (d == null) {
					return dataSet(Collections.singletonList(row("result", "false", "reason", "未找到该提案")));
				}
				Map<String, Object> file = Backend.first("proposalFiles", "id", d.get("fileId"));
				return dataSet(Collections.singletonList(row("result", "true",
						"lb_p_Category", dictionary("p_Category", d.get("category")), "lb_WriteProposalDate", d.get("date"),
						"lb_Topic", d.get("topic"), "lb_ChiefCommitteeManName", d.get("proposerName"), "lb_ResolutionerIDs", d.get("cosignerNames"),
						"lb_pNo", d.get("receiveNo"), "lb_ChiefCommitteeManPhone", d.get("phone"), "lb_ChiefCommitteeManEmail", d.get("email"),
						"lb_ChiefCommitteeManAddress", d.get("address"), "lb_PostCode", d.get("postcode"),
						"lb_WayOfAskForOpinion", dictionary("WayOfAskForOpinion", d.get("manner")),
						"lb_PublicInNet", "1".equals(text(d.get("publicInNet"))) ? "是" : "否", "lb_Demo", d.get("memo"),
						"lb_ProposalUndertaker", d.get("undertaker"), "lb_zwname", d.get("fileName"),
						"lb_zwlink", file == null ? "" : Backend.BASE + "/proposal/files/" + file.get("id"), "lb_fj", "",
						"txtDeliverOpinion", d.get("opinion"))));
			}
		});

		// the replies of the handling units to one proposal
		METHODS.put("Reply", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : Backend.where("proposalUndertakes", "pID", p.get("pID"))) {
					if (!text(u.get("result")).isEmpty()) {
						rows.add(row("UndertakeResult", u.get("result"), "UndertakeOrganName", u.get("organName"), "OnSpot", u.get("onSpot"),
								"EvaluationToProposal", u.get("evaluation")));
					}
				}
				return dataSet(rows);
			}
		});

		// the handling units of one proposal
		METHODS.put("SearchUndertakeList", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : Backend.where("proposalUndertakes", "pID", p.get("pID"))) {
					rows.add(row("DeliverTime", u.get("deliverTime"), "strUndertakeResultHref", u.get("result"), "strReceiveTime", u.get("receiveTime"),
							"strIsReceived", u.get("received"), "strIsSendBack", u.get("sentBack"), "strUndertakeCategory", u.get("category"),
							"UndertakeOrganName", u.get("organName"), "strEvaluation", u.get("evaluation"), "strOnSpot", u.get("onSpot")));
				}
				return dataSet(page(rows, p));
			}
		});

		// 提案线索 files
		METHODS.put("ProposalClueFileList", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> clue : Backend.table("proposalClues")) {
					rows.add(row("ID", clue.get("id"), "AttachmentTitle", clue.get("title"), "strLink", Backend.BASE + "/proposal/files/" + clue.get("fileId")));
				}
				return dataSet(page(rows, p));
			}
		});

		Backend.route("/proposal/files/", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> file = Backend.first("proposalFiles", "id", r.path.substring("/proposal/files/".length()));
				return file == null ? null : Base64.getMimeDecoder().decode(text(file.get("content")));
			}
		});
		// dictionaries: p_Category (types), WayOfAskForOpinion, undertakeCategory
		Backend.route("/app/manageAndroid/queryDictionary.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.where("dictionary", "typesign", r.get("typesign")));
			}
		});
		Backend.route("/app/periodAndroid/queryPeriod.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("periods"));
			}
		});
		Backend.route("/app/periodAndroid/queryPeriodTime.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.where("periodTimes", "periodID", r.get("periodId")));
			}
		});
	}

	// ---- helpers for the methods ----

	/** <NewDataSet><Table>one element per column</Table>...</NewDataSet> */
	static String dataSet(List<Map<String, Object>> rows) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Map<String, Object> row : rows) {
			sb.append("<Table>");
			for (Map.Entry<String, Object> column : row.entrySet()) {
				sb.append('<').append(column.getKey()).append('>').append(escape(text(column.getValue()))).append("</").append(column.getKey()).append('>');
			}
			sb.append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** <NewDataSet><result>true|false</result><reason>reason</reason></NewDataSet> */
	static String flat(boolean result, String reason) {
		return "<NewDataSet><result>" + result + "</result><reason>" + escape(reason) + "</reason></NewDataSet>";
	}

	/** A row of columns from name, value, name, value, ... */
	static Map<String, Object> row(Object... columns) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columns.length; i += 2) {
			row.put((String) columns[i], columns[i + 1]);
		}
		return row;
	}

	/** The rows from offset startRowIndex, at most pageSize of them. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
		int from = Math.min(rows.size(), Math.max(0, Integer.parseInt(p.get("startRowIndex").trim())));
		return rows.subList(from, Math.min(rows.size(), from + Integer.parseInt(p.get("pageSize").trim())));
	}

	static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.table("proposals"));
		Collections.reverse(rows);
		return rows;
	}

	/** The name of a dictionary entry (the code when unknown). */
	static String dictionary(String typesign, Object code) {
		for (Map<String, Object> entry : Backend.where("dictionary", "typesign", typesign)) {
			if (text(entry.get("code")).equals(text(code))) {
				return text(entry.get("name"));
			}
		}
		return text(code);
	}

	/** A filter value matches anything when it is empty, "-1" or "0". */
	private static boolean any(String filter, Object value) {
		return filter == null || filter.isEmpty() || "-1".equals(filter) || "0".equals(filter) || filter.equals(text(value));
	}

	/** A value as text, "" for null */
	static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(sb.length() == 0 ? "" : separator).append(part);
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static List<Element> children(Node node) {
		List<Element> found = new ArrayList<Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				found.add((Element) child);
			}
		}
		return found;
	}
}
