// Backend stand-in (see Backend.java): the endpoints of the proposal SOAP service (serviceURL) and the proposal JSON calls.
//
// The SOAP service is served at /proposal/Service.asmx: the request's method element (the first
// element inside soap:Body) names a Method in METHODS, which gets the method's child elements as
// parameters and returns the XML put inside <MethodResult> (a NewDataSet, see dataSet and flat).
// Tables: proposals, proposalFiles (attachments, Base64), proposalUndertakes (handling units of a
// proposal and their replies), proposalClues, dictionary, periods (with the number prefix "no"),
// periodTimes (with the sitting's startDate and endDate), proposalMembers (a proposer's sector and party).
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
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

		// ---- the staff's workflow. Proposal states: 2 received (待签收), 3 signed (待定级), 4 graded with
		// planned units (待审查), 5 assigned (已交办). Undertaking states: 0 planned, 1 delivered to the
		// unit (待接收), 2 accepted, not replied, 3 replied.

		// 待签收 (Type 2), 待定级 (3), 待审查 (4): the proposals in that state, rows startRowIndex..endRowIndex (from 1)
		METHODS.put("GetWaitCheckList", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> proposal : newestFirst()) {
					if (p.get("Type").equals(text(proposal.get("state")))) {
						rows.add(listRow(proposal));
					}
				}
				int from = Math.min(rows.size(), Math.max(0, Integer.parseInt(p.get("startRowIndex").trim()) - 1));
				return dataSet(rows.subList(from, Math.max(from, Math.min(rows.size(), Integer.parseInt(p.get("endRowIndex").trim())))));
			}
		});

		// 已交办
		METHODS.put("AlreadyAssignList", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> proposal : newestFirst()) {
					if ("5".equals(text(proposal.get("state")))) {
						rows.add(listRow(proposal));
					}
				}
				return dataSet(page(rows, p));
			}
		});

		// Type 2 签收 (gives the number), 3 定级 (mode UnitType, units "uid^name|..." in UnitTypeTitle1/2,
		// opinion), 4 审查 (UnitType 1 agrees: assigned, the units get it; 0: back to 定级)
		METHODS.put("WaitCheck", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> proposal = Backend.first("proposals", "id", p.get("pID"));
				String type = p.get("Type");
				if (proposal == null || !type.equals(text(proposal.get("state")))) {
					return flat(false, "该提案不在此办理环节");
				}
				List<Map<String, Object>> units = Backend.where("proposalUndertakes", "pID", proposal.get("id"));
				if ("2".equals(type)) {
					if (text(proposal.get("receiveNo")).isEmpty()) {
						proposal.put("receiveNo", nextNumber(proposal));
					}
					proposal.put("state", "3");
					return flat(true, "签收成功！");
				}
				proposal.put("opinion", text(p.get("PlanOpinion")));
				if ("3".equals(type)) {
					String mode = p.get("UnitType");
					String[] categories = { "", "主办", "分办", "主办", "参阅" };
					plan(proposal, p.get("UnitTypeTitle1"), categories[Integer.parseInt(mode)]);
					plan(proposal, p.get("UnitTypeTitle2"), "3".equals(mode) ? "会同" : "分办");
					proposal.put("mode", mode);
					proposal.put("state", "4");
					return flat(true, "定级成功！");
				}
				boolean agreed = "1".equals(p.get("UnitType"));
				for (Map<String, Object> unit : units) {
					if ("0".equals(text(unit.get("state")))) {
						if (agreed) {
							unit.put("state", "1");
							unit.put("deliverTime", today());
						} else {
							Backend.table("proposalUndertakes").remove(unit);
						}
					}
				}
				proposal.put("state", agreed ? "5" : "3");
				return flat(true, agreed ? "审查通过，已交办！" : "审查未通过，已退回定级！");
			}
		});

		// 撤回 an assigned proposal: back to 待签收, its units dropped, the number kept (SavepNo yes) or cleared
		METHODS.put("Revoke", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> proposal = Backend.first("proposals", "id", p.get("pID"));
				if (proposal == null || !"5".equals(text(proposal.get("state")))) {
					return flat(false, "该提案不是已交办提案");
				}
				Backend.table("proposalUndertakes").removeAll(Backend.where("proposalUndertakes", "pID", proposal.get("id")));
				proposal.put("state", "2");
				if ("no".equals(p.get("SavepNo"))) {
					proposal.put("receiveNo", "");
				}
				return flat(true, "撤回成功！");
			}
		});

		// 重点提案 / 卓越提案 / 优秀提案 marks
		METHODS.put("SetFocalPoint", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> proposal = Backend.first("proposals", "id", p.get("pID"));
				if (proposal == null) {
					return flat(false, "未找到该提案");
				}
				proposal.put("focalPoint", p.get("IsFocalPoint"));
				proposal.put("important", p.get("IsImportant"));
				proposal.put("excellent", p.get("IsExcellent"));
				return flat(true, "设置成功！");
			}
		});

		// 提案统计, counted from the proposals of the 届别 and 届次 (all when not given): type 1 the overview
		// text, 2 by category, 3 by sector, 4 by party, 5 in or out of the sitting, 6 by handling,
		// 7 by handling unit, 8 the first wysl proposers, 9 by group
		METHODS.put("ComprehensiveStatistics", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> period = Backend.first("periods", "periodID", p.get("PeriodID"));
				Map<String, Object> sitting = Backend.first("periodTimes", "periodTimeID", p.get("PeriodTimeID"));
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> proposal : Backend.table("proposals")) {
					if (sitting == null || text(sitting.get("periodTimeID")).equals(text(proposal.get("periodTimeID")))) {
						all.add(proposal);
					}
				}
				int type = Integer.parseInt(p.get("type"));
				String title = (sitting == null ? "" : period.get("periodName") + "" + sitting.get("periodTimeName"))
						+ new String[] { "", "提案概况综述", "提案类型统计", "界别统计", "党派统计", "提交时间统计", "处理方式统计", "承办单位统计", "委员提案数统计", "团体提案统计" }[type];
				String head = "<NewDataSet><result>true</result><Title>" + escape(title) + "</Title>";
				if (type == 1) {
					int[] counts = new int[10];
					int groups = 0;
					int letters = 0;
					for (Map<String, Object> proposal : all) {
						counts[Integer.parseInt(text(proposal.get("state")))]++;
						groups += text(proposal.get("group")).isEmpty() ? 0 : 1;
						letters += "5".equals(text(proposal.get("state"))) && "4".equals(text(proposal.get("mode"))) ? 1 : 0;
					}
					String html = "共收到提案" + all.size() + "件，其中委员提案" + (all.size() - groups) + "件，团体提案" + groups + "件；待签收" + counts[2]
							+ "件，待定级" + counts[3] + "件，待审查" + counts[4] + "件，已交办" + counts[5] + "件（立案" + (counts[5] - letters) + "件，转委员来信" + letters + "件）。";
					return head + "<strRtnHtml>" + escape(html) + "</strRtnHtml></NewDataSet>";
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (type == 5 || type == 6) {
					int first = 0;
					for (Map<String, Object> proposal : all) {
						first += type == 5 ? (duringSitting(proposal) ? 1 : 0) : (isOneOf(proposal.get("mode"), "1", "2", "3") ? 1 : 0);
					}
					int second = type == 5 ? all.size() - first : count(all, "mode", "4");
					String[] keys = type == 5 ? new String[] { "会议期间", "DuringMeetingCount", "闭会期间", "NotDuringMeetingCount" }
							: new String[] { "立案", "HandleCount", "转委员来信", "LetterCount" };
					rows.add(row("Name", keys[0], keys[1], first, keys[1] + "Percent", percent(first, all.size())));
					rows.add(row("Name", keys[2], keys[3], second, keys[3] + "Percent", percent(second, all.size())));
				} else if (type == 7) {
					Map<String, int[]> byUnit = new LinkedHashMap<String, int[]>();
					for (Map<String, Object> proposal : all) {
						for (Map<String, Object> unit : Backend.where("proposalUndertakes", "pID", proposal.get("id"))) {
							String state = text(unit.get("state"));
							if (!"0".equals(state)) {
								int[] c = byUnit.get(text(unit.get("organName")));
								if (c == null) {
									byUnit.put(text(unit.get("organName")), c = new int[6]);
								}
								c["参阅".equals(unit.get("category")) ? 1 : 0]++;
								if (isOneOf(state, "1", "2", "3")) {
									c[Integer.parseInt(state) + 1]++;
								}
								c[5] += "是".equals(unit.get("sentBack")) ? 1 : 0;
							}
						}
					}
					for (Map.Entry<String, int[]> e : byUnit.entrySet()) {
						int[] c = e.getValue();
						rows.add(row("Name", e.getKey(), "UndertakeCount", c[0], "LetterCount", c[1], "notReceive", c[2], "receiceNotR", c[3],
								"receiveAndR", c[4], "back", c[5], "UndertakePercent", percent(c[0] + c[1], all.size())));
					}
				} else {
					Map<String, int[]> groups = new LinkedHashMap<String, int[]>();
					if (type == 2) {
						for (Map<String, Object> entry : Backend.where("dictionary", "typesign", "p_Category")) {
							groups.put(text(entry.get("name")), new int[2]);
						}
					}
					for (Map<String, Object> proposal : all) {
						Map<String, Object> member = Backend.first("proposalMembers", "uid", proposal.get("proposerUid"));
						String name = type == 2 ? dictionary("p_Category", proposal.get("category"))
								: type == 3 ? (member == null ? "其他" : text(member.get("sector")))
								: type == 4 ? (member == null ? "无党派" : text(member.get("party")))
								: type == 8 ? text(proposal.get("proposerName")) : text(proposal.get("group"));
						if (!name.isEmpty()) {
							int[] c = groups.get(name);
							if (c == null) {
								groups.put(name, c = new int[2]);
							}
							c[0]++;
							c[1] += "4".equals(text(proposal.get("mode"))) ? 1 : 0;
						}
					}
					List<Map.Entry<String, int[]>> entries = new ArrayList<Map.Entry<String, int[]>>(groups.entrySet());
					if (type == 8) {
						Collections.sort(entries, new java.util.Comparator<Map.Entry<String, int[]>>() {
							public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
								return b.getValue()[0] - a.getValue()[0];
							}
						});
						entries = entries.subList(0, Math.min(entries.size(), Integer.parseInt(p.get("wysl"))));
					}
					String key = new String[] { "", "", "Category", "FC", "clan", "", "", "", "p", "JT" }[type];
					for (Map.Entry<String, int[]> e : entries) {
						Map<String, Object> row = row("Name", e.getKey(), key + "Count", e.getValue()[0]);
						if (type <= 4) {
							row.put(key + "LetterCount", e.getValue()[1]);
						}
						row.put(key + "CountPercent", percent(e.getValue()[0], all.size()));
						rows.add(row);
					}
				}
				return head + "<TotalCount>" + all.size() + "</TotalCount><NewDataSet1>" + tables(rows) + "</NewDataSet1></NewDataSet>";
			}
		});

		// ---- the handling unit's work on its undertakings (organUid = the unit's uid)

		// 交办提案 (state 1), 已接收未回复 (2), 已回复 (3): the unit's undertakings in that state, newest first
		METHODS.put("Undertakelist", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : unitUndertakes(p.get("LoginUserID"))) {
					if (p.get("state").equals(text(u.get("state")))) {
						rows.add(undertakeRow(u));
					}
				}
				return dataSet(page(rows, p));
			}
		});

		// 接收: a delivered undertaking (state 1) of the unit becomes accepted (2)
		METHODS.put("UndertakeCheck", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> u = unitUndertake(p.get("LoginUserID"), p.get("p_Undertake_ID"));
				if (u == null || !"1".equals(text(u.get("state")))) {
					return flat(false, "该提案不是待接收提案");
				}
				u.put("state", "2");
				u.put("received", "是");
				u.put("receiveTime", today());
				return flat(true, "接收成功！");
			}
		});

		// 答复: an accepted undertaking (2, or 3 to answer again) gets the unit's reply and becomes replied (3)
		METHODS.put("UndertakeToResult", new Method() {
			public String call(Map<String, String> p) {
				Map<String, Object> u = unitUndertake(p.get("LoginUserID"), p.get("p_Undertake_ID"));
				if (u == null || !isOneOf(u.get("state"), "2", "3")) {
					return flat(false, "请先接收该提案");
				}
				u.put("result", new String[] { "", "已解决", "正在解决", "暂不能解决" }[Integer.parseInt(p.get("UndertakeResult"))]);
				u.put("evaluation", new String[] { "满意", "基本满意", "不满意" }[Integer.parseInt(p.get("EvaluationToProposal"))]);
				u.put("onSpot", "1".equals(p.get("onspot")) ? "是" : "否");
				u.put("signer", text(p.get("UndertakeResultVisa")));
				u.put("replyTime", today());
				u.put("state", "3");
				return flat(true, "答复成功！");
			}
		});

		// 提案查询 of a unit: its delivered undertakings by number, topic, state, category (undertakeCategory
		// code), delivery date from startTime to endTime (y-M-d, either may be empty), 届别 and 届次
		METHODS.put("UndertakeSearchInfolist", new Method() {
			public String call(Map<String, String> p) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : unitUndertakes(p.get("undertakeOrganID"))) {
					Map<String, Object> proposal = Backend.first("proposals", "id", u.get("pID"));
					String category = p.get("undertakeCategory");
					long day = day(u.get("deliverTime"));
					if (!"0".equals(text(u.get("state"))) && any(p.get("state"), u.get("state"))
							&& text(proposal.get("receiveNo")).contains(text(p.get("pno"))) && text(proposal.get("topic")).contains(text(p.get("topic")))
							&& (any(category, null) || dictionary("undertakeCategory", category).equals(text(u.get("category"))))
							&& (text(p.get("startTime")).isEmpty() || day >= day(p.get("startTime")))
							&& (text(p.get("endTime")).isEmpty() || day <= day(p.get("endTime")))
							&& any(p.get("Period"), proposal.get("periodID")) && any(p.get("PeriodTime"), proposal.get("periodTimeID"))) {
						rows.add(undertakeRow(u));
					}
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
		return "<NewDataSet>" + tables(rows) + "</NewDataSet>";
	}

	/** <Table>one element per column</Table>... */
	static String tables(List<Map<String, Object>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : rows) {
			sb.append("<Table>");
			for (Map.Entry<String, Object> column : row.entrySet()) {
				sb.append('<').append(column.getKey()).append('>').append(escape(text(column.getValue()))).append("</").append(column.getKey()).append('>');
			}
			sb.append("</Table>");
		}
		return sb.toString();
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

	/** A row of the staff's lists: the same columns as PersonalList */
	static Map<String, Object> listRow(Map<String, Object> proposal) {
		return row("p_Infor_ID", proposal.get("id"), "ReceiveNo", proposal.get("receiveNo"), "Topic", proposal.get("topic"),
				"WriteProposalDate", proposal.get("date"), "strHandinName", proposal.get("proposerName"));
	}

	/** The undertakings of the unit with that uid, newest first. */
	static List<Map<String, Object>> unitUndertakes(String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.where("proposalUndertakes", "organUid", uid));
		Collections.reverse(rows);
		return rows;
	}

	/** The undertaking of that id if it is the unit's, else null. */
	static Map<String, Object> unitUndertake(String uid, String id) {
		Map<String, Object> u = Backend.first("proposalUndertakes", "id", id);
		return u != null && text(u.get("organUid")).equals(uid) ? u : null;
	}

	/** A row of the unit's lists and search */
	static Map<String, Object> undertakeRow(Map<String, Object> u) {
		Map<String, Object> proposal = Backend.first("proposals", "id", u.get("pID"));
		return row("p_Infor_ID", proposal.get("id"), "UndertakeOrganName", u.get("organName"), "p_Undertake_ID", u.get("id"),
				"pNo", proposal.get("receiveNo"), "topic", proposal.get("topic"), "DeliverTime", u.get("deliverTime"),
				"strHandinName", proposal.get("proposerName"));
	}

	/** The next number of the proposal's 届别, e.g. 13-0004 */
	static String nextNumber(Map<String, Object> proposal) {
		String prefix = text(Backend.first("periods", "periodID", proposal.get("periodID")).get("no")) + "-";
		int last = 0;
		for (Map<String, Object> other : Backend.table("proposals")) {
			if (text(other.get("receiveNo")).startsWith(prefix)) {
				last = Math.max(last, Integer.parseInt(text(other.get("receiveNo")).substring(prefix.length())));
			}
		}
		return prefix + String.format("%04d", last + 1);
	}

	/** Plans the units "uid^name|..." for the proposal (undertaking state 0). */
	static void plan(Map<String, Object> proposal, String units, String category) {
		for (String unit : units == null ? new String[0] : units.split("\\|")) {
			if (!unit.isEmpty()) {
				List<Map<String, Object>> all = Backend.table("proposalUndertakes");
				all.add(row("id", "t" + (all.isEmpty() ? 1 : Integer.parseInt(text(all.get(all.size() - 1).get("id")).substring(1)) + 1),
						"pID", proposal.get("id"), "organUid", unit.split("\\^")[0], "organName", unit.split("\\^")[1], "category", category,
						"deliverTime", "", "receiveTime", "", "received", "否", "sentBack", "否", "result", "", "onSpot", "否", "evaluation", "", "state", "0"));
			}
		}
	}

	static String today() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
	}

	/** Whether the proposal was written between the first and last day of its sitting. */
	static boolean duringSitting(Map<String, Object> proposal) {
		Map<String, Object> sitting = Backend.first("periodTimes", "periodTimeID", proposal.get("periodTimeID"));
		long day = day(proposal.get("date"));
		return sitting != null && day >= day(sitting.get("startDate")) && day <= day(sitting.get("endDate"));
	}

	/** A date y-M-d as a number that sorts like the date */
	static long day(Object date) {
		String[] parts = text(date).split("-");
		return parts.length < 3 ? -1 : Long.parseLong(parts[0]) * 10000 + Long.parseLong(parts[1]) * 100 + Long.parseLong(parts[2]);
	}

	private static boolean isOneOf(Object value, String... values) {
		return java.util.Arrays.asList(values).contains(text(value));
	}

	private static int count(List<Map<String, Object>> rows, String field, String value) {
		int n = 0;
		for (Map<String, Object> row : rows) {
			n += value.equals(text(row.get(field))) ? 1 : 0;
		}
		return n;
	}

	/** n of total as a percentage, e.g. 33.33% */
	private static String percent(int n, int total) {
		return String.format("%.2f%%", total == 0 ? 0.0 : n * 100.0 / total);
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
