// Backend stand-in (see Backend.java): the endpoints of password, version, feedback, canteen, tools, QR log-in.
package backend;

class SettingsEndpoints {

	static void register() {
	}
}
