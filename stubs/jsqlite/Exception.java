/*
 * Stand-in for the jsqlite (SpatiaLite for Android) JNI wrapper, whose natives are Android-only:
 * its exception type.
 */
package jsqlite;

public class Exception extends java.lang.Exception {

	public Exception(String message) {
		super(message);
	}

}
