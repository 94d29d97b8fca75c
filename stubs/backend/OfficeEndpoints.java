// Backend stand-in (see Backend.java): the endpoints of meeting rooms, schedules, duty roster.
// Records (seed/office.json): meetingRooms (with the service room and audio room person of each),
// meetingroomActivityUsers (the approvers a booking can be sent to), meetingroomProcesses (the
// applications) with their meetingroomNodes (approval steps), planGroups, planGroupUsers, plans
// (one member's plans by startDate: the current one has begun, the next one has not) and
// dutyFiles (the roster files, with their content).
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class OfficeEndpoints {

	private static final String ROOM = "/app/meetingroomProcessAndroid/";
	private static final String PLAN = "/app/planAndroid/";

	static void register() {
		registerMeetingRooms();
		registerPlans();
		Backend.route("/app/dutyAndroid/listFile.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> file : Backend.table("dutyFiles")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(file);
					row.remove("content");
					files.add(row);
				}
				return Backend.ok(files);
			}
		});
		Backend.route("/app/dutyAndroid/download.action", new Endpoint() {
			public Object answer(Request r) throws Exception {
				Map<String, Object> file = Backend.first("dutyFiles", "id", r.get("fileId"));
				return file == null ? null : String.valueOf(file.get("content")).getBytes("UTF-8");
			}
		});
	}

	private static void registerMeetingRooms() {
		// the applications the user made, handles or serves (service or audio room), newest first
		Backend.route(ROOM + "list.action", new Endpoint() {
			public Object answer(Request r) {
				String user = r.get("userId");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> process : Backend.table("meetingroomProcesses")) {
					List<Map<String, Object>> nodes = Backend.where("meetingroomNodes", "meetingroomProcessId", process.get("id"));
					boolean handles = false;
					for (Map<String, Object> node : nodes) {
						handles |= user.equals(node.get("handleUserId"));
					}
					if (handles || user.equals(process.get("userId")) || user.equals(process.get("copyUserId"))
							|| user.equals(process.get("copyUserAudioId"))) {
						Map<String, Object> row = new LinkedHashMap<String, Object>(process);
						row.put("meetingroomNodeList", nodes);
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime")));
					}
				});
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/app/meetingRoomAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("meetingRooms"));
			}
		});
		// the approvers, once the room and a valid time span are chosen
		Backend.route(ROOM + "getMeetingActivity.action", new Endpoint() {
			public Object answer(Request r) {
				Date start = date(r.get("meetingroomProcess.startTime"));
				Date end = date(r.get("meetingroomProcess.endTime"));
				if (start == null || end == null || !end.after(start)) {
					return Backend.fail("请先选择会议时间");
				}
				if (Backend.first("meetingRooms", "id", r.get("meetingroomProcess.meetingRoomId")) == null) {
					return Backend.fail("请先选择会议室");
				}
				return Backend.ok(Backend.table("meetingroomActivityUsers"));
			}
		});
		Backend.route(ROOM + "add.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> room = Backend.first("meetingRooms", "id", r.get("meetingroomProcess.meetingRoomId"));
				Map<String, Object> approver = Backend.first("meetingroomActivityUsers", "id", r.get("meetingroomProcessNode.handleUserId"));
				if (room == null || approver == null) {
					return Backend.fail("请选择会议室和会议活动处");
				}
				Map<String, Object> process = new LinkedHashMap<String, Object>();
				process.put("id", UUID.randomUUID().toString());
				process.put("userId", r.get("userId"));
				process.put("userName", name(r.get("userId")));
				process.put("createTime", now());
				process.put("startTime", r.get("meetingroomProcess.startTime"));
				process.put("endTime", r.get("meetingroomProcess.endTime"));
				process.put("meetingRoomId", room.get("id"));
				process.put("meetingRoomName", room.get("name"));
				process.put("usingParty", r.get("meetingroomProcess.usingParty"));
				process.put("content", r.get("meetingroomProcess.content"));
				process.put("joinNum", r.get("meetingroomProcess.joinNum"));
				process.put("isTea", Boolean.valueOf(r.get("meetingroomProcess.isTea")));
				process.put("isAudio", Boolean.valueOf(r.get("meetingroomProcess.isAudio")));
				process.put("mark", "1");
				process.put("status", "0");
				process.put("isReceive", "0");
				process.put("isReceiveAudio", "0");
				process.put("copyUserId", room.get("serviceUserId"));
				process.put("copyUserAudioId", room.get("audioUserId"));
				Backend.table("meetingroomProcesses").add(process);
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("id", UUID.randomUUID().toString());
				node.put("meetingroomProcessId", process.get("id"));
				node.put("handleUserId", approver.get("id"));
				node.put("handleUserName", approver.get("name"));
				node.put("status", "0");
				Backend.table("meetingroomNodes").add(node);
				return Backend.ok(null);
			}
		});
		// the approver agrees (isAgree 1) or refuses (0): the step is done and so is the application
		Backend.route(ROOM + "getMeetingService.action", new Endpoint() {
			public Object answer(Request r) {
				String processId = r.get("meetingroomProcessNode.meetingroomProcessId");
				for (Map<String, Object> node : Backend.where("meetingroomNodes", "meetingroomProcessId", processId)) {
					if ("0".equals(node.get("status")) && String.valueOf(node.get("handleUserId")).equals(r.get("userId"))) {
						node.put("status", "1");
						node.put("isAgree", "1".equals(r.get("meetingroomProcessNode.isAgree")));
						node.put("content", r.get("meetingroomProcessNode.content"));
						node.put("handleTime", now());
						Backend.first("meetingroomProcesses", "id", processId).put("status", "1");
						return Backend.ok(null);
					}
				}
				return Backend.fail("没有待您审批的申请");
			}
		});
		// the service room or the audio room confirms that it has the application
		Backend.route(ROOM + "setReceive.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> process = Backend.first("meetingroomProcesses", "id", r.get("meetingroomProcess.id"));
				String user = r.get("userId");
				if (process == null || !user.equals(process.get("copyUserId")) && !user.equals(process.get("copyUserAudioId"))) {
					return Backend.fail("您不是服务室或音响室人员");
				}
				process.put(user.equals(process.get("copyUserId")) ? "isReceive" : "isReceiveAudio", "1");
				return Backend.ok(null);
			}
		});
	}

	private static void registerPlans() {
		Backend.route(PLAN + "listPlanGroup.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("planGroups"));
			}
		});
		Backend.route(PLAN + "listUserByGroupId.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.where("planGroupUsers", "groupId", r.get("groupId")));
			}
		});
		Backend.route(PLAN + "getDetailByUserId.action", new Endpoint() {
			public Object answer(Request r) {
				return plan(r.get("selectUserId"), false);
			}
		});
		Backend.route(PLAN + "getNextDetailByUserId.action", new Endpoint() {
			public Object answer(Request r) {
				return plan(r.get("selectUserId"), true);
			}
		});
		Backend.route(PLAN + "modify.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> plan = Backend.first("plans", "id", r.get("plan.id"));
				if (plan == null) {
					return Backend.fail("日程不存在");
				}
				plan.put("content", r.get("plan.content"));
				return Backend.ok(null);
			}
		});
	}

	/** The member's current plan (the last one begun by today) or next one (the first not yet begun). */
	private static Map<String, Object> plan(String userId, boolean next) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Map<String, Object> found = null;
		for (Map<String, Object> plan : Backend.where("plans", "userId", userId)) {
			String start = String.valueOf(plan.get("startDate"));
			boolean begun = start.compareTo(today) <= 0;
			String best = found == null ? null : String.valueOf(found.get("startDate"));
			if (begun != next && (best == null || (next ? start.compareTo(best) < 0 : start.compareTo(best) > 0))) {
				found = plan;
			}
		}
		return found == null ? Backend.fail(next ? "暂无下一日程" : "暂无日程") : Backend.ok(found);
	}

	private static String name(String userId) {
		Map<String, Object> user = Backend.first("users", "id", userId);
		return user == null ? null : (String) user.get("name");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Date date(String text) {
		try {
			return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
