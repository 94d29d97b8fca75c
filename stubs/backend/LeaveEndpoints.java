// Backend stand-in (see Backend.java): the endpoints of leave requests and documents.
package backend;

class LeaveEndpoints {

	static void register() {
	}
}
