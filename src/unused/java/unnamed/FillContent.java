/*
 * Fills the union of its sibling paths with an animated color and opacity. setContents collects
 * each later sibling that is a PathSource. draw and getBounds rebuild one shared Path from those
 * paths, transformed by the parent matrix. The color and opacity animations, and any color filter
 * added through addValueCallback, list this object as an update listener, so a value change
 * invalidates the owning drawable. Each animation is also added to the layer.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class FillContent implements DrawableContent, UpdateListener, KeyPathTarget {
    public final CompositionDrawable drawable;
    public final Path path = new Path();
    public final LayerPaint paint = new LayerPaint(1, 0);
    public final String name;
    public final boolean hidden;
    public final ArrayList paths = new ArrayList();
    public final IntValueAnimation colorKeyframe;
    public final IntValueAnimation opacityKeyframe;
    public final DrawingLayer layer;
    public CallbackValueAnimation colorFilter;

    public FillContent(CompositionDrawable drawable, DrawingLayer layer, FillModel content) {
        this.layer = layer;
        this.name = content.name;
        this.hidden = content.hidden;
        this.drawable = drawable;

        AnimatableSource color = content.color;
        AnimatableSource opacity = content.opacity;
        // Without both color and opacity, both keyframe fields stay null, the fill type is not
        // applied and no animation is registered.
        if (color == null || opacity == null) {
            this.colorKeyframe = null;
            this.opacityKeyframe = null;
            return;
        }
        this.path.setFillType(content.fillType);
        ValueAnimation colorAnimation = color.createAnimation();
        // The cast requires the source to produce an int-valued animation; any other kind throws
        // ClassCastException here.
        this.colorKeyframe = (IntValueAnimation) colorAnimation;
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        ValueAnimation opacityAnimation = opacity.createAnimation();
        this.opacityKeyframe = (IntValueAnimation) opacityAnimation;
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override
    public final void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // path is shared with draw, so it is reset first; without the reset, paths would pile up
        // across calls.
        this.path.reset();
        for (int i = 0; i < this.paths.size(); i++) {
            this.path.addPath(((PathSource) this.paths.get(i)).getPath(), parentMatrix);
        }
        this.path.computeBounds(outBounds, false);
        // Bounds grow by one unit on each side: a rect from 0 to 10 on both axes becomes -1 to 11.
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }

    @Override
    public final void invalidate() {
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List contentsBefore, List contentsAfter) {
        // Only contentsAfter is scanned, and each PathSource found is appended; the list is never
        // cleared, so every call adds more entries.
        for (int i = 0; i < contentsAfter.size(); i++) {
            ContentItem content = (ContentItem) contentsAfter.get(i);
            if (content instanceof PathSource) {
                this.paths.add((PathSource) content);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden fills return before touching any paint state.
        if (this.hidden) {
            return;
        }
        IntValueAnimation color = this.colorKeyframe;
        int colorValue = color.getIntValue(color.getCurrentKeyframe(), color.getInterpolatedProgress());
        LayerPaint paint = this.paint;
        paint.setColor(colorValue);
        // Opacity is a percentage (0..100) scaled into the 0..255 alpha range.
        int alpha = (int) (parentAlpha / 255.0f * ((Integer) this.opacityKeyframe.getValue()).intValue() / 100.0f * 255.0f);
        PointF point = RenderUtils.POINT;
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        CallbackValueAnimation filter = this.colorFilter;
        // With no filter callback set, no color filter is put on the paint.
        if (filter != null) {
            paint.setColorFilter((ColorFilter) filter.getValue());
        }
        // The path is rebuilt on every draw, so changes in child paths or in parentMatrix take
        // effect.
        this.path.reset();
        for (int i = 0; i < this.paths.size(); i++) {
            this.path.addPath(((PathSource) this.paths.get(i)).getPath(), parentMatrix);
        }
        canvas.drawPath(this.path, paint);
        DrawTracer.endSection();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void resolveKeyPath(ContentKeyPath keyPath, int depth, ArrayList accumulator, ContentKeyPath currentPartialKeyPath) {
        RenderUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final void addValueCallback(PropertyCallback callback, Object property) {
        PointF point = AnimationProperty.POINT;
        // Property keys are compared by identity.
        if (property == Integer.valueOf(1)) {
            this.colorKeyframe.setValueCallback(callback);
        } else {
            if (property == Integer.valueOf(4)) {
                this.opacityKeyframe.setValueCallback(callback);
            } else if (property == AnimationProperty.COLOR_FILTER) {
                // Each call builds a new filter animation, registers this object as its listener,
                // adds it to the layer, and replaces the value in the field.
                CallbackValueAnimation filter = new CallbackValueAnimation(callback, null);
                this.colorFilter = filter;
                filter.addUpdateListener(this);
                this.layer.addAnimation(this.colorFilter);
            }
        }
    }
}
