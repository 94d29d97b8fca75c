// Backend stand-in (see Backend.java): the endpoints of contacts and the contact pickers.
// Records (seed/contacts.json): contactOrgans (the organisation tree), contactSectors (the members'
// sectors), contactPersons (people with phones, by departmentId), contactGroups (a user's own
// groups, members by person id), contactUnits (handling units); the tree's people are "friends".
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class ContactsEndpoints {

	private static final String BASE = "/app/userManageAndroid/";

	static void register() {
		Backend.route(BASE + "getOrganAndMemberDept.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("id", Backend.table("contactOrgans").get(0).get("id"));
				body.put("listOrgan", Backend.table("contactOrgans"));
				body.put("listMember", Backend.table("contactSectors"));
				return Backend.ok(body);
			}
		});
		Backend.route(BASE + "getUserinfo.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> person = Backend.first("contactPersons", "id", r.get("userId"));
				return person == null ? Backend.fail("用户不存在") : Backend.ok(person);
			}
		});
		Backend.route(BASE + "listContactByDept.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(byDepartment(false));
			}
		});
		Backend.route(BASE + "getUserListByProposal.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(byDepartment(true));
			}
		});
		// one array read two ways: departments with their people (userList) and the tree nodes
		// (id, pId, name, isPerson) of departments and people
		Backend.route(BASE + "getUserListByOrgan.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> nodes = nodes();
				for (Map<String, Object> group : byDepartment(false)) {
					for (Map<String, Object> node : nodes) {
						if (node.get("id").equals(group.get("id"))) {
							node.putAll(group);
						}
					}
				}
				return Backend.ok(nodes);
			}
		});
		Backend.route(BASE + "getUserListByOrganNew.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(nodes());
			}
		});
		Backend.route(BASE + "getUserListByOrganizer.action", new Endpoint() {
			public Object answer(Request r) {
				String name = r.get("searchParam.name") == null ? "" : r.get("searchParam.name");
				List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> unit : Backend.table("contactUnits")) {
					if (String.valueOf(unit.get("name")).contains(name)) {
						units.add(unit);
					}
				}
				return Backend.ok(units);
			}
		});
		Backend.route("/app/customGroupAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> group : Backend.where("contactGroups", "userId", r.get("userId"))) {
					List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
					for (Object id : (List<?>) group.get("members")) {
						users.add(Backend.first("contactPersons", "id", id));
					}
					Map<String, Object> row = new LinkedHashMap<String, Object>(group);
					row.put("userList", users);
					groups.add(row);
				}
				return Backend.ok(Backend.page(groups, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
	}

	/** One group per organ, in tree order: {id, departmentName, userList: its people (members only if asked)}. */
	private static List<Map<String, Object>> byDepartment(boolean membersOnly) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> organ : Backend.table("contactOrgans")) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> person : Backend.where("contactPersons", "departmentId", organ.get("id"))) {
				if (!membersOnly || !"".equals(person.get("memberCode"))) {
					users.add(person);
				}
			}
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("id", organ.get("id"));
			group.put("departmentName", organ.get("name"));
			group.put("userList", users);
			groups.add(group);
		}
		return groups;
	}

	/** The tree nodes: every organ under its parent, then every person of friends under their department. */
	private static List<Map<String, Object>> nodes() {
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> organ : Backend.table("contactOrgans")) {
			nodes.add(node(organ.get("id"), organ.get("parentId"), organ.get("name"), "false"));
		}
		for (Map<String, Object> friend : Backend.table("friends")) {
			nodes.add(node(friend.get("userId"), friend.get("departmentId"), friend.get("name"), "true"));
		}
		return nodes;
	}

	private static Map<String, Object> node(Object id, Object pId, Object name, String isPerson) {
		Map<String, Object> node = new LinkedHashMap<String, Object>();
		node.put("id", id);
		node.put("pId", pId);
		node.put("name", name);
		node.put("isPerson", isPerson);
		return node;
	}
}
