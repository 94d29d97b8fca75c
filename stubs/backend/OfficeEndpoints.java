// Backend stand-in (see Backend.java): the endpoints of meeting rooms, schedules, duty roster.
package backend;

class OfficeEndpoints {

	static void register() {
	}
}
