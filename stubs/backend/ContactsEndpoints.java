// Backend stand-in (see Backend.java): the endpoints of contacts and the contact pickers.
package backend;

class ContactsEndpoints {

	static void register() {
	}
}
