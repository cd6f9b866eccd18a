/*
 * A checked exception that carries only a caller-supplied message.
 */
package unnamed;

public final class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
