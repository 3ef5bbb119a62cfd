package bof.util;

import java.util.ResourceBundle;

/**
 * Message texts of a class, read from the resource bundle "messages" in the class's package.
 */
public class MessageHelper {
	private ResourceBundle bundle;

	private MessageHelper(Class<?> clz) {
		bundle = ResourceBundle.getBundle(clz.getPackage().getName() + ".messages");
	}

	public static MessageHelper getInstance(Class<?> clz) {
		return new MessageHelper(clz);
	}

	public String getMessage(String key) {
		return bundle.getString(key);
	}
}
