// Backend stand-in (see Backend.java): the endpoints of meeting notices and check-in.
package backend;

class MeetingsEndpoints {

	static void register() {
	}
}
