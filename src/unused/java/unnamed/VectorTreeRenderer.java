/*
 * Renders a vector image tree onto a Canvas. drawGroupTree walks the groups depth-first, combining
 * each group's local matrix with its parent's and scaling from viewport units to the target w by h
 * pixels. Each path is either applied as a clip or filled and stroked with lazily created paints.
 * renderPath, clipPath, pathMeasure and both paints are shared scratch objects, reset or
 * reconfigured for every path. The copy constructor duplicates the group tree and registers names
 * in pathNameMap.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorTreeRenderer {
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    public final VectorGroup rootGroup;
    public final Matrix renderMatrix;
    public Paint fillPaint;
    public Paint strokePaint;
    public PathMeasure pathMeasure;
    public final Path renderPath;
    public final Path clipPath;
    public float baseWidth;
    public float baseHeight;
    public float viewportWidth;
    public float viewportHeight;
    public int rootAlpha;
    public String rootName;
    public Boolean tintable;
    public final NameMap pathNameMap;

    /**
     * Deep copy: the group tree is rebuilt against a new name map and both paths are copied. The
     * root name, if set, maps to this new renderer.
     */
    public VectorTreeRenderer(VectorTreeRenderer forwardImpl) {
        this.renderMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.rootName = null;
        this.tintable = null;
        this.pathNameMap = new NameMap(0);
        this.rootGroup = new VectorGroup(forwardImpl.rootGroup, this.pathNameMap);
        this.renderPath = new Path(forwardImpl.renderPath);
        this.clipPath = new Path(forwardImpl.clipPath);
        this.baseWidth = forwardImpl.baseWidth;
        this.baseHeight = forwardImpl.baseHeight;
        this.viewportWidth = forwardImpl.viewportWidth;
        this.viewportHeight = forwardImpl.viewportHeight;
        this.rootAlpha = forwardImpl.rootAlpha;
        this.rootName = forwardImpl.rootName;
        if (forwardImpl.rootName != null) {
            this.pathNameMap.put(forwardImpl.rootName, this);
        }
        this.tintable = forwardImpl.tintable;
    }

    public VectorTreeRenderer() {
        this.renderMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.rootName = null;
        this.tintable = null;
        this.pathNameMap = new NameMap(0);
        this.rootGroup = new VectorGroup();
        this.renderPath = new Path();
        this.clipPath = new Path();
    }

    /**
     * Each group's stackedMatrix is the parent matrix pre-concatenated with the group's local
     * matrix. The canvas is saved here and restored at the end, so a clip set by a path affects
     * only later siblings and their descendants within this group.
     */
    public final void drawGroupTree(VectorGroup currentGroup, Matrix currentMatrix, Canvas canvas, int w, int h) {
        currentGroup.stackedMatrix.set(currentMatrix);
        Matrix matrix = currentGroup.stackedMatrix;
        matrix.preConcat(currentGroup.localMatrix);
        canvas.save();
        ArrayList list = currentGroup.children;
        for (int i = 0; i < list.size(); i++) {
            VectorObject node = (VectorObject) list.get(i);
            if (node instanceof VectorGroup) {
                drawGroupTree((VectorGroup) node, matrix, canvas, w, h);
            } else if (node instanceof VectorPath) {
                VectorPath pathData = (VectorPath) node;
                // Viewport-to-pixel scale on each axis; for example w 96 over a viewport 24 wide
                // gives 4.
                float scaleX = w / this.viewportWidth;
                float scaleY = h / this.viewportHeight;
                float min = Math.min(scaleX, scaleY);
                Matrix renderMatrix = this.renderMatrix;
                renderMatrix.set(matrix);
                renderMatrix.postScale(scaleX, scaleY);
                // The unit vectors (0,1) and (1,0) are mapped through the group matrix, without
                // translation, to measure how the matrix scales lengths.
                float[] unitVectors = {0.0f, 1.0f, 1.0f, 0.0f};
                matrix.mapVectors(unitVectors);
                float firstLength = (float) Math.hypot(unitVectors[0], unitVectors[1]);
                float secondLength = (float) Math.hypot(unitVectors[2], unitVectors[3]);
                float ax = unitVectors[0];
                float ay = unitVectors[1];
                float bx = unitVectors[2];
                float cross = ax * unitVectors[3] - ay * bx;
                float max = Math.max(firstLength, secondLength);
                // The area scale (the cross product) is divided by the longer mapped vector. For a
                // uniform scale of 2 the vectors are (0,2) and (2,0), the cross is -4 and the
                // lengths are 2, giving 4/2 = 2. A degenerate matrix gives 0, and the path is then
                // skipped.
                float matrixScale = max > 0.0f ? Math.abs(cross) / max : 0.0f;
                if (matrixScale != 0.0f) {
                    Path renderPath = this.renderPath;
                    renderPath.reset();
                    PathNode[] pathDataNodes = pathData.nodes;
                    if (pathDataNodes != null) {
                        PathNode.toPath(pathDataNodes, renderPath);
                    }
                    Path path = this.clipPath;
                    path.reset();
                    if (pathData instanceof ClipVectorPath) {
                        // Fill rule 0 means winding and any other value even-odd. The transformed
                        // path is intersected into the canvas clip.
                        path.setFillType(pathData.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                        path.addPath(renderPath, renderMatrix);
                        canvas.clipPath(path);
                    } else {
                        FullVectorPath fullPath = (FullVectorPath) pathData;
                        float trimStart = fullPath.trimStart;
                        // Trimming runs unless the path spans the full 0 to 1 range.
                        if (trimStart != 0.0f || fullPath.trimEnd != 1.0f) {
                            float trimOffset = fullPath.trimOffset;
                            // The offset wraps both ends modulo 1. With start 0.5, end 0.9 and
                            // offset 0.3, start is 0.8 and end is about 0.2, so start is greater
                            // than end and the two segments below are taken.
                            float startFraction = (trimStart + trimOffset) % 1.0f;
                            float endFraction = (fullPath.trimEnd + trimOffset) % 1.0f;
                            if (this.pathMeasure == null) {
                                this.pathMeasure = new PathMeasure();
                            }
                            this.pathMeasure.setPath(renderPath, false);
                            float pathLen = this.pathMeasure.getLength();
                            float start = startFraction * pathLen;
                            float end = endFraction * pathLen;
                            renderPath.reset();
                            // Wrapped range: from start to the path end, then from 0 to end. With
                            // trimStart 0.2, trimEnd 1 and no offset, end becomes 0, so only 0.2L
                            // to L is drawn.
                            if (start > end) {
                                this.pathMeasure.getSegment(start, pathLen, renderPath, true);
                                this.pathMeasure.getSegment(0.0f, end, renderPath, true);
                            } else {
                                this.pathMeasure.getSegment(start, end, renderPath, true);
                            }
                            renderPath.rLineTo(0.0f, 0.0f);
                        }
                        path.addPath(renderPath, renderMatrix);
                        ColorSource fillSource = fullPath.fill;
                        // Fill is drawn only when there is a shader or a non-zero colour.
                        if (((Shader) fillSource.shader) != null || fillSource.color != 0) {
                            if (this.fillPaint == null) {
                                // Flag 1 is anti-aliasing; the paint is created once and reused
                                // for later paths.
                                Paint newFill = new Paint(1);
                                this.fillPaint = newFill;
                                newFill.setStyle(Paint.Style.FILL);
                            }
                            Paint fill = this.fillPaint;
                            Shader fillShader = (Shader) fillSource.shader;
                            if (fillShader != null) {
                                // The shader's local matrix follows the path transform so a
                                // gradient moves with the geometry.
                                fillShader.setLocalMatrix(renderMatrix);
                                fill.setShader(fillShader);
                                fill.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
                            } else {
                                fill.setShader(null);
                                fill.setAlpha(255);
                                int fillArgb = fillSource.color;
                                float fillAlpha = fullPath.fillAlpha;
                                PorterDuff.Mode mode = VectorImageDrawable.DEFAULT_TINT_MODE;
                                // Only the colour's alpha is scaled by fillAlpha and the RGB is
                                // kept; 0x80FF0000 with fillAlpha 0.5 becomes 0x40FF0000.
                                fill.setColor((((int) (Color.alpha(fillArgb) * fillAlpha)) << 24) | (fillArgb & 16777215));
                            }
                            fill.setColorFilter(null);
                            // The fill rule is set on the shared path, and the stroke below draws
                            // the same path afterwards.
                            path.setFillType(fullPath.fillRule == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                            canvas.drawPath(path, fill);
                        }
                        ColorSource strokeSource = fullPath.stroke;
                        if (((Shader) strokeSource.shader) != null || strokeSource.color != 0) {
                            if (this.strokePaint == null) {
                                Paint newStroke = new Paint(1);
                                this.strokePaint = newStroke;
                                newStroke.setStyle(Paint.Style.STROKE);
                            }
                            Paint stroke = this.strokePaint;
                            // Join and cap change only when set, so a null value keeps whatever an
                            // earlier path left on the shared paint.
                            Paint.Join join = fullPath.strokeJoin;
                            if (join != null) {
                                stroke.setStrokeJoin(join);
                            }
                            Paint.Cap cap = fullPath.strokeCap;
                            if (cap != null) {
                                stroke.setStrokeCap(cap);
                            }
                            stroke.setStrokeMiter(fullPath.strokeMiter);
                            Shader strokeShader = (Shader) strokeSource.shader;
                            if (strokeShader != null) {
                                strokeShader.setLocalMatrix(renderMatrix);
                                stroke.setShader(strokeShader);
                                stroke.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
                            } else {
                                stroke.setShader(null);
                                stroke.setAlpha(255);
                                int strokeArgb = strokeSource.color;
                                float strokeAlpha = fullPath.strokeAlpha;
                                PorterDuff.Mode mode2 = VectorImageDrawable.DEFAULT_TINT_MODE;
                                // Same alpha scaling as the fill colour, using strokeAlpha.
                                stroke.setColor((((int) (Color.alpha(strokeArgb) * strokeAlpha)) << 24) | (strokeArgb & 16777215));
                            }
                            stroke.setColorFilter(null);
                            // The width is scaled by the smaller viewport scale times the matrix
                            // scale; width 1 with scale 4 and matrix scale 2 becomes 8 pixels.
                            stroke.setStrokeWidth(fullPath.strokeWidth * (min * matrixScale));
                            canvas.drawPath(path, stroke);
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    /**
     * Converts a 0 to 1 fraction by truncation; 0.5 gives 127, which getAlpha reports back as
     * about 0.498.
     */
    public void setAlpha(float alpha) {
        setRootAlpha((int) (alpha * 255.0f));
    }

    public void setRootAlpha(int alpha) {
        this.rootAlpha = alpha;
    }

    public float getAlpha() {
        return getRootAlpha() / 255.0f;
    }
}
