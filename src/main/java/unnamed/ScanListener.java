package unnamed;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The staff scanner as its scanner view's torch listener and as the target of its close button.
 */
public interface ScanListener extends DecoratedBarcodeView.TorchListener {

    void onCancelled();

    /**
     * With empty defaults an implementer supplies only onCancelled, and torch changes are ignored.
     */
    @Override
    default void onTorchOn() {
    }

    @Override
    default void onTorchOff() {
    }
}
