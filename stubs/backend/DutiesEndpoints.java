// Backend stand-in (see Backend.java): the endpoints of duty statistics (JSON and the duty SOAP service on lvzhiURL), plenary sessions, work advice.
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class DutiesEndpoints {

	/** The duty SOAP ports and the PerformanceStatistics count that each one's activities feed. */
	private static final String[][] PORTS = {
			{ "GetQWHMeetingByCommitteeMan", "AttendQwMeetingCount" },
			{ "GetCWHMeetingByCommitteeMan", "AttendCwMeetingCount" },
			{ "GetMustActivityByCommitteeMan", "AttendMustActivityCount103" },
			{ "GetJFMeetingByCommitteeMan", "AttendOtherMeetingCount" },
			{ "GetSpeakingByCommitteeMan", "CWHSpeakingCount" },
			{ "GetTAByCommitteeMan", "ProposalCount" },
			{ "GetPopularWillByCommitteeMan", "PopularWillCount" },
			{ "GetActivityByCommitteeMan", "AttendActivityCount" },
			{ "GetStudyByCommitteeMan", "AttendStudyCount" },
			{ "GetOtherActivityByCommitteeMan", "AttendCivilianOnlineCount" },
			{ "GetSectorByCommitteeMan", "SectorsActivityCount" },
			{ "GetArticleByCommitteeMan", "PublishArticleCount" },
			{ "GetQTByCommitteeMan", "AttendQTActivityCount" } };
	private static final String[] ADVICE = { "AdviceTitle", "AdviceContent", "SubmitDate", "ID", "IsNeedAnswer2",
			"SubmitManID", "CommitteeManTel2", "SubmitMan", "IsAnswer", "AnswerID", "AnswerContent" };
	private static final String[] ATTEND = { "OpeningAttend", "SpeakingAttend", "ClosingAttend", "PreparingAttend",
			"VotingAttend" };

	static void register() {
		Endpoint performance = new Endpoint() {
			public Object answer(Request r) {
				String from = r.get("searchParam.staticFromDate");
				String to = r.get("searchParam.staticToDate");
				if (from == null) {
					int year = Calendar.getInstance().get(Calendar.YEAR);
					from = year + "-01-01";
					to = year + "-12-31";
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : Backend.table("dutyMembers")) {
					if (matches(member, "No", r.get("searchParam.No")) && matches(member, "Name", r.get("searchParam.Name"))) {
						rows.add(statistics(member, from, to));
					}
				}
				final int order = "asc".equals(r.get("searchParam.orderType")) ? 1 : -1;
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return order * Integer.compare(Integer.parseInt((String) a.get("Score")), Integer.parseInt((String) b.get("Score")));
					}
				});
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 30)));
			}
		};
		Backend.route("/app/performanceAndroid/list.action", performance);
		Backend.route("/app/performanceAndroid/listHistory.action", performance);
		Backend.route("/duty/Service.asmx", new Endpoint() {
			public Object answer(Request r) throws Exception {
				Element method = soapMethod(r.body);
				Map<String, String> in = new LinkedHashMap<String, String>();
				for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						in.put(n.getLocalName(), n.getTextContent());
					}
				}
				String name = method.getLocalName();
				String result = "WorkAdviceList".equals(name) ? workAdvice(in) : duties(name, in);
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
						+ name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + result + "</" + name
						+ "Result></" + name + "Response></soap:Body></soap:Envelope>";
			}
		});
		registerPlenary();
	}

	/** Periods, sittings, the plenary meeting lists and the CMS channel tree. */
	private static void registerPlenary() {
		Backend.route("/app/periodAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = Backend.table("plenaryPeriods");
				return Backend.ok(Backend.page(rows, 1, rows.size()));
			}
		});
		Backend.route("/app/periodAndroid/listPeriodTime.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.where("plenaryPeriodTimes", "periodId", r.get("searchParam.periodId")));
			}
		});
		Backend.route("/app/meetingScheduleAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> row : Backend.table("meetingSchedules")) {
					if (matches(row, "category", r.get("searchParam.EQ_CATEGORY")) && matches(row, "period", r.get("searchParam.EQ_PERIOD"))
							&& matches(row, "periodTime", r.get("searchParam.EQ_PERIOD_TIME"))) {
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date")));
					}
				});
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/cms/telapp/getChannels.do", new Endpoint() {
			public Object answer(Request r) {
				return Backend.where("cmsChannels", "parentid", r.get("channelid"));
			}
		});
	}

	/** A filter value that is missing (or sent as "null") matches every row. */
	private static boolean matches(Map<String, Object> row, String field, String value) {
		return value == null || value.isEmpty() || "null".equals(value) || value.equals(String.valueOf(row.get(field)));
	}

	/** The member's activities of one port between two dates (yyyy-MM-dd, both included). */
	private static List<Map<String, Object>> activities(Object member, String port, String from, String to) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : Backend.where("dutyActivities", "member", member)) {
			String date = String.valueOf(a.get("date"));
			if (port.equals(a.get("port")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
				found.add(a);
			}
		}
		return found;
	}

	/** One PerformanceStatistics row: the member's record with the counts of the period; the score is their sum. */
	private static Map<String, Object> statistics(Map<String, Object> member, String from, String to) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(member);
		int score = 0;
		for (String[] port : PORTS) {
			int count = activities(member.get("ID"), port[0], from, to).size();
			row.put(port[1], count);
			score += count;
		}
		row.put("Score", "" + score);
		return row;
	}

	private static Element soapMethod(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Node n = body.getFirstChild();
		while (!(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	/** A duty port: NewDataSet with Result, then SummaryReport and the activities, or Reason. */
	private static String duties(String port, Map<String, String> in) {
		String from = in.get("StaticFromDate");
		String to = in.get("StaticToDate");
		List<Map<String, Object>> found = activities(in.get("CommitteeManID"), port, from, to);
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		if (Backend.first("dutyMembers", "ID", in.get("CommitteeManID")) == null) {
			sb.append(tag("Result", "false")).append(tag("Reason", "没有该委员"));
		} else if (found.isEmpty()) {
			sb.append(tag("Result", "false")).append(tag("Reason", from + "至" + to + "没有履职记录"));
		} else {
			sb.append(tag("Result", "true")).append(tag("SummaryReport", from + "至" + to + "共" + found.size() + "次"));
			sb.append("<SubNewDataSet>");
			for (Map<String, Object> a : found) {
				sb.append("<Table>").append(tag("ActivityName", a.get("ActivityName")));
				if (a.containsKey("CategoryName")) {
					sb.append(tag("CategoryName", a.get("CategoryName")));
				} else {
					sb.append("<SubTable>");
					for (String key : ATTEND) {
						if (a.containsKey(key)) {
							sb.append(tag(key, a.get(key)));
						}
					}
					sb.append("</SubTable><SubTableXZTL>");
					for (Object topic : (List<?>) a.get("topics")) {
						sb.append(tag("Topic", topic));
					}
					sb.append("</SubTableXZTL>");
				}
				sb.append("</Table>");
			}
			sb.append("</SubNewDataSet>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** WorkAdviceList: one page of the work advice, newest first. */
	private static String workAdvice(Map<String, String> in) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.table("workAdvices"));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("SubmitDate")).compareTo(String.valueOf(a.get("SubmitDate")));
			}
		});
		int size = Integer.parseInt(in.get("pageSize"));
		int from = (Integer.parseInt(in.get("pageIndex")) - 1) * size;
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Map<String, Object> row : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
			sb.append("<Table>");
			for (String key : ADVICE) {
				sb.append(tag(key, row.get(key)));
			}
			sb.append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	private static String tag(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
