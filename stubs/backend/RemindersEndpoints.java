// Backend stand-in (see Backend.java): the endpoints of work and meeting reminders.
package backend;

class RemindersEndpoints {

	static void register() {
	}
}
