/*
 * Holds the shared base server address as a static constant.
 */
package tool;

public class Constants {
	
	public static final String BasicUrl = "http://192.168.1.137:8080/spppcc";
}
