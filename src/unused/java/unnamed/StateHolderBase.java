/*
 * Starts every subclass with the inherited state field set to 0.
 */
package unnamed;

public abstract class StateHolderBase extends ViewModelBase {
    public StateHolderBase() {
        state = 0;
    }
}
