// Backend stand-in (see Backend.java): the endpoints of the proposal SOAP service (serviceURL) and the proposal JSON calls.
package backend;

class ProposalsEndpoints {

	static void register() {
	}
}
