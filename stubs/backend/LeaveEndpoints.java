// Backend stand-in (see Backend.java): the endpoints of leave requests and documents.
// Records (seed/leave.json): holidays (leave applications: applicant userId/userName, category
// "1" leave / "2" holiday, times, content), holidayReceives (one per approver: holidayId,
// receiveUserId, isRead, isReplied, reply {isAgree, replyTime, content, replyUserName} or null),
// docTypes, documents (status 1 personal of userId, 2 public of typeId; fileId) and documentFiles
// (name, extension, size, content served by download.action).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class LeaveEndpoints {

	static void register() {
		Backend.route("/app/pushAndroid/superscript.action", new Endpoint() {
			public Object answer(Request r) {
				int unread = 0;
				for (Map<String, Object> receive : Backend.where("holidayReceives", "receiveUserId", r.get("userId"))) {
					unread += Boolean.TRUE.equals(receive.get("isRead")) ? 0 : 1;
				}
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("leaveUnread", unread);
				return Backend.ok(body);
			}
		});
		Backend.route("/app/holidayAndroid/add.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> user = Backend.first("users", "id", r.get("userId"));
				String receivers = r.get("holiday.receiveUserIds");
				if (user == null || receivers == null || receivers.isEmpty()) {
					return Backend.fail("请选择审批人");
				}
				Map<String, Object> holiday = new LinkedHashMap<String, Object>();
				holiday.put("id", "h" + (Backend.table("holidays").size() + 1));
				holiday.put("category", r.get("holiday.category"));
				holiday.put("startTime", r.get("holiday.startTime"));
				holiday.put("endTime", r.get("holiday.endTime"));
				holiday.put("userId", user.get("id"));
				holiday.put("userName", user.get("name"));
				holiday.put("content", r.get("holiday.content"));
				holiday.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Backend.table("holidays").add(holiday);
				for (String id : receivers.split(",")) {
					Map<String, Object> receive = new LinkedHashMap<String, Object>();
					receive.put("id", "r" + (Backend.table("holidayReceives").size() + 1));
					receive.put("holidayId", holiday.get("id"));
					receive.put("receiveUserId", id);
					receive.put("isRead", false);
					receive.put("isReplied", "0");
					receive.put("reply", null);
					Backend.table("holidayReceives").add(receive);
				}
				return Backend.ok(null);
			}
		});
		Backend.route("/app/holidayAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(newest(Backend.where("holidays", "userId", r.get("userId"))),
						r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/app/holidayAndroid/receive/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> receive : Backend.where("holidayReceives", "receiveUserId", r.get("userId"))) {
					rows.add(withHoliday(receive));
				}
				return Backend.ok(Backend.page(newest(rows), r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		// opening a received application marks it read
		Backend.route("/app/holidayAndroid/receive/get.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> receive = Backend.first("holidayReceives", "id", r.get("id"));
				if (receive == null || !String.valueOf(receive.get("receiveUserId")).equals(r.get("userId"))) {
					return Backend.fail("未找到该申请");
				}
				receive.put("isRead", true);
				return Backend.ok(withHoliday(receive));
			}
		});
		Backend.route("/app/holidayAndroid/reply/add.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> receive = null;
				for (Map<String, Object> row : Backend.where("holidayReceives", "holidayId", r.get("holidayReply.holidayId"))) {
					if (String.valueOf(row.get("receiveUserId")).equals(r.get("userId"))) {
						receive = row;
					}
				}
				if (receive == null) {
					return Backend.fail("未找到该申请");
				}
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("isAgree", r.get("holidayReply.isAgree"));
				reply.put("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				reply.put("content", r.get("holidayReply.content"));
				reply.put("replyUserName", Backend.first("users", "id", r.get("userId")).get("name"));
				receive.put("reply", reply);
				receive.put("isReplied", "1");
				return Backend.ok(null);
			}
		});
		// the applicant's view of one application: its receive record, a replied one first
		Backend.route("/app/holidayAndroid/viewReceive.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> found = null;
				for (Map<String, Object> receive : Backend.where("holidayReceives", "holidayId", r.get("searchParam.holidayId"))) {
					if (found == null || "1".equals(receive.get("isReplied"))) {
						found = receive;
					}
				}
				return found == null ? Backend.fail("未找到该申请") : Backend.ok(withHoliday(found));
			}
		});

		Backend.route("/app/documentAndroid/listDocType.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("docTypes"));
			}
		});
		// status 1: the user's personal documents; status 2: the public documents of typeId
		Backend.route("/app/documentAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				boolean personal = "1".equals(r.get("status"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> document : Backend.where("documents", "status", r.get("status"))) {
					Object owner = personal ? document.get("userId") : document.get("typeId");
					if (String.valueOf(owner).equals(personal ? r.get("userId") : r.get("typeId"))) {
						Map<String, Object> file = new LinkedHashMap<String, Object>(Backend.first("documentFiles", "id", document.get("fileId")));
						file.remove("content");
						Map<String, Object> row = new LinkedHashMap<String, Object>(document);
						row.put("file", file);
						rows.add(row);
					}
				}
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/app/documentAndroid/download.action", new Endpoint() {
			public Object answer(Request r) throws Exception {
				Map<String, Object> file = Backend.first("documentFiles", "id", r.get("fileId"));
				return file == null ? null : String.valueOf(file.get("content")).getBytes("UTF-8");
			}
		});
	}

	/** A receive record with its application under "holiday". */
	private static Map<String, Object> withHoliday(Map<String, Object> receive) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(receive);
		row.put("holiday", Backend.first("holidays", "id", receive.get("holidayId")));
		return row;
	}

	/** The rows ordered by their application's createTime, newest first. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return created(b).compareTo(created(a));
			}
		});
		return rows;
	}

	private static String created(Map<String, Object> row) {
		Object holiday = row.containsKey("holiday") ? row.get("holiday") : row;
		return String.valueOf(((Map<?, ?>) holiday).get("createTime"));
	}
}
