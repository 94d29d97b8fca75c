// Backend stand-in (see Backend.java): the endpoints of notices.
package backend;

class NoticesEndpoints {

	static void register() {
	}
}
