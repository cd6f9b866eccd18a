package unnamed;

/** What a DialogHelper button does once the dialog is closed. */
public interface ButtonAction {
    /**
     * Called after the dialog closes, whether by a click or by cancelling.
     */
    void onClick();
}
