/*
 * Checked exception that carries only a message, with no cause.
 */
package app.billing;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
