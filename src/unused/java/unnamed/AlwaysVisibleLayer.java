/*
 * A layer whose hasContent always returns true; both constructor arguments go straight to
 * LayerBase.
 */
package unnamed;

public final class AlwaysVisibleLayer extends LayerBase {
    @Override
    public final boolean hasContent() {
        return true;
    }

    public AlwaysVisibleLayer(LayerOwner ds, LayerSource anim) {
        super(ds, anim);
    }
}
