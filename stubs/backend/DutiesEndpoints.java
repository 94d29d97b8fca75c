// Backend stand-in (see Backend.java): the endpoints of duty statistics (JSON and the duty SOAP service on lvzhiURL), plenary sessions, work advice.
package backend;

class DutiesEndpoints {

	static void register() {
	}
}
