// Backend stand-in (see Backend.java): the endpoints, each doing the work on the in-memory records.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class Endpoints {

	static void register() {
		registerStart();
		ContactsEndpoints.register();
		NewsEndpoints.register();
		NoticesEndpoints.register();
		MeetingsEndpoints.register();
		ProposalsEndpoints.register();
		DutiesEndpoints.register();
		OfficeEndpoints.register();
		RemindersEndpoints.register();
		LeaveEndpoints.register();
		SettingsEndpoints.register();
	}

	/** Version check, SMS log-in and the contact list that the log-in loads. */
	private static void registerStart() {
		Backend.route("/app/client/get.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> version = Backend.first("versions", "code", r.get("apk.code"));
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", version != null);
				if (version != null) {
					Map<String, Object> apk = new LinkedHashMap<String, Object>();
					apk.put("curVersion", version);
					reply.put("apk", apk);
				}
				return reply;
			}
		});
		Backend.route("/app/mobile/valideMobile.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.first("users", "mobile", r.get("mobile")) != null ? Backend.ok(null) : Backend.fail("此手机号不存在");
			}
		});
		Backend.route("/app/mobile/newLogin.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> user = Backend.first("users", "mobile", r.get("mobile"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("userDetail", user);
				return Backend.ok(body);
			}
		});
		Backend.route("/app/userManageAndroid/queryAllUsers.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("friends"));
			}
		});
		// stored files by name, at the root and below requesthttp: "content" as text or "base64" bytes
		Endpoint files = new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> file = Backend.first("files", "name", r.path.substring(r.path.indexOf("/files/") + 7));
				if (file == null) {
					return null;
				}
				return file.containsKey("base64") ? java.util.Base64.getDecoder().decode(String.valueOf(file.get("base64")))
						: String.valueOf(file.get("content")).getBytes();
			}
		};
		Backend.route("/files/", files);
		Backend.route("/app/files/", files);
	}
}
