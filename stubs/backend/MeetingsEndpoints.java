// Backend stand-in (see Backend.java): the endpoints of meeting notices and check-in.
// Records (seed/meetings.json): meetings (a notice: its fields as the form posts them without
// "meeting.", the sender's userId, participants "u1,u2"), meetingUsers (one per participant:
// id, meetingId, userId, seat), meetingInners (templates: name, category, miuList of
// {userId, userName}).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class MeetingsEndpoints {

	static void register() {
		// the user's notices, newest first, each with its meeting
		Backend.route("/app/meetingUserAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> mu : Backend.where("meetingUsers", "userId", r.get("userId"))) {
					rows.add(0, withMeeting(mu));
				}
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/app/meetingUserAndroid/getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> mu = Backend.first("meetingUsers", "id", r.get("meetingUser.id"));
				return mu == null || !String.valueOf(mu.get("userId")).equals(r.get("userId")) ? Backend.fail("会议通知不存在")
						: Backend.ok(withMeeting(mu));
			}
		});
		Backend.route("/app/meetingUserAndroid/remove.action", new Endpoint() {
			public Object answer(Request r) {
				return remove("meetingUsers", r) ? Backend.ok(null) : Backend.fail("删除失败");
			}
		});
		// the meetings the user has sent, newest first
		Backend.route("/app/meetingAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : Backend.where("meetings", "userId", r.get("userId"))) {
					rows.add(0, m);
				}
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		// removes the user's meetings and the notices of them
		Backend.route("/app/meetingAndroid/remove.action", new Endpoint() {
			public Object answer(Request r) {
				if (!remove("meetings", r)) {
					return Backend.fail("删除失败");
				}
				for (String id : r.get("ids").split(",")) {
					Backend.table("meetingUsers").removeAll(Backend.where("meetingUsers", "meetingId", id));
				}
				return Backend.ok(null);
			}
		});
		Backend.route("/app/meetingInnerAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(Backend.table("meetingInners"), 1, Integer.MAX_VALUE));
			}
		});
		// stores the meeting (fields "meeting.x" as x) and one notice per participant
		Backend.route("/app/meetingAndroid/add.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> meeting = new LinkedHashMap<String, Object>();
				meeting.put("id", UUID.randomUUID().toString());
				for (Map.Entry<String, String> p : r.params.entrySet()) {
					if (p.getKey().startsWith("meeting.")) {
						meeting.put(p.getKey().substring("meeting.".length()), p.getValue());
					}
				}
				meeting.put("userId", r.get("userId"));
				meeting.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Backend.table("meetings").add(meeting);
				for (String userId : String.valueOf(meeting.get("participants")).split(",")) {
					Map<String, Object> mu = new LinkedHashMap<String, Object>();
					mu.put("id", UUID.randomUUID().toString());
					mu.put("meetingId", meeting.get("id"));
					mu.put("userId", userId);
					mu.put("seat", null);
					Backend.table("meetingUsers").add(mu);
				}
				return Backend.ok(null);
			}
		});
	}

	/** The notice as the app reads it: its own fields and its meeting under "meeting". */
	private static Map<String, Object> withMeeting(Map<String, Object> mu) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(mu);
		row.put("meeting", Backend.first("meetings", "id", mu.get("meetingId")));
		return row;
	}

	/** Removes the user's records whose id is one of the ids ("a,b"); false when none was found. */
	private static boolean remove(String table, Request r) {
		List<String> ids = Arrays.asList(String.valueOf(r.get("ids")).split(","));
		boolean removed = false;
		for (Iterator<Map<String, Object>> it = Backend.table(table).iterator(); it.hasNext();) {
			Map<String, Object> row = it.next();
			if (ids.contains(String.valueOf(row.get("id"))) && String.valueOf(row.get("userId")).equals(r.get("userId"))) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}
}
