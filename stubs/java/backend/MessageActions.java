/*
 * Backend stand-in (see Backend): news for a user from the system assistant.
 */
package backend;

public class MessageActions {

	public static void register() {
	}

	/**
	 * Tells the user some news through the assistant: type as XiaoMiShuAdapter reads it (3 activity,
	 * 4 invitation, 5 received gift, 9 visitor, 10 new fan ...), content the id the detail link opens.
	 */
	public static void notify(String userId, int type, String content, String description) {
	}
}
