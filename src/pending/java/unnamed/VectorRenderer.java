/*
 * Draws a tree of GroupNode and PathNode children onto a Canvas, scaling from the viewport to the
 * requested pixel size. drawGroup recurses through groups and stacks each group's base matrix
 * under its parent's. Clip nodes narrow the canvas, and fill-path nodes are trimmed, then filled
 * and stroked. The two Paths, renderMatrix and both Paints are reused and overwritten for every
 * path drawn. The copy constructor deep-copies the tree and registers the copy under its name in
 * targetsByName.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;

import java.util.ArrayList;

public final class VectorRenderer {
    public final Matrix renderMatrix;
    public static final Matrix tempMatrix;
    public Paint fillPaint;
    public final Path srcPath;
    public Paint strokePaint;
    public final GroupNode root;
    public final Path dstPath;
    public PathMeasure pathMeasure;

    public float baseWidth;
    public float baseHeight;
    public float viewportWidth;
    public float viewportHeight;

    public int rootAlpha;
    public String name;
    
    /**
     * Filled by the copy constructor, which passes it to the root copy and adds this renderer
     * under its own name.
     */
    public final ArrayMap targetsByName;
    public Boolean autoMirrored;

    static {
        tempMatrix = new Matrix();
    }

    public VectorRenderer() {
        super();
        this.renderMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.name = null;
        this.autoMirrored = null;
        this.targetsByName = new ArrayMap();
        this.root = new GroupNode();
        this.srcPath = new Path();
        this.dstPath = new Path();
    }

    public VectorRenderer(VectorRenderer source) {
        super();
        this.renderMatrix = new Matrix();
        this.baseWidth = 0.0f;
        this.baseHeight = 0.0f;
        this.viewportWidth = 0.0f;
        this.viewportHeight = 0.0f;
        this.rootAlpha = 255;
        this.name = null;
        this.autoMirrored = null;
        this.targetsByName = new ArrayMap();
        // The root copy receives the new map, so it is filled for this copy and not shared with
        // the source.
        this.root = new GroupNode(source.root, this.targetsByName);
        this.srcPath = new Path(source.srcPath);
        this.dstPath = new Path(source.dstPath);
        this.baseWidth = source.baseWidth;
        this.baseHeight = source.baseHeight;
        this.viewportWidth = source.viewportWidth;
        this.viewportHeight = source.viewportHeight;
        this.rootAlpha = source.rootAlpha;
        this.name = source.name;
        String sourceName = source.name;
        if(sourceName != null) {
            this.targetsByName.put(sourceName, this);
        }

        this.autoMirrored = source.autoMirrored;
    }

    public final void drawGroup(GroupNode group, Matrix parentMatrix, Canvas canvas, int width, int height) {
        int next;
        Matrix groupMatrix = group.matrix;
        ArrayList children = group.children;
        // group.matrix is overwritten on every draw with the parent matrix and then pre-multiplied
        // by baseMatrix, so the group's own transform applies before its ancestors'.
        groupMatrix.set(parentMatrix);

        Matrix combinedMatrix = group.matrix;
        combinedMatrix.preConcat(group.baseMatrix);

        // The save here is paired with the restore after the loop, so a clip added by a
        // ClipPathNode affects only the later siblings and nested groups of this group.
        canvas.save();
        for(int i = 0; i < children.size(); i = next) {
            Object child = children.get(i);
            next = i + 1;
            if((child instanceof GroupNode)) {
                this.drawGroup(((GroupNode)child), combinedMatrix, canvas, width, height);
                continue;
            }

            if(!(child instanceof PathNode)) {
                continue;
            }

            PathNode pathNode = (PathNode)child;
            // Scale maps viewport units to pixels; a 24-unit viewport drawn at 48 px gives a scale
            // of 2.
            float scaleX = ((float)width) / this.viewportWidth;
            float scaleY = ((float)height) / this.viewportHeight;
            float minScale = Math.min(scaleX, scaleY);
            Matrix pathMatrix = this.renderMatrix;
            pathMatrix.set(combinedMatrix);
            // postScale applies the viewport scale after the group transforms, which stay in
            // viewport units.
            pathMatrix.postScale(scaleX, scaleY);

            // Area scale of the group matrix, used to scale the stroke width
            float[] unitVectors = new float[4];
            unitVectors[0] = 0.0f;
            unitVectors[1] = 1.0f;
            unitVectors[2] = 1.0f;
            unitVectors[3] = 0.0f;

            // mapVectors ignores translation. The determinant divided by the longer mapped axis
            // gives the shorter axis scale: uniform scale 2 gives |-4|/2 = 2, and scale 3 by 1
            // gives 3/3 = 1.
            combinedMatrix.mapVectors(unitVectors);
            float firstLength = (float)Math.hypot(unitVectors[0], unitVectors[1]);
            float secondLength = (float)Math.hypot(unitVectors[2], unitVectors[3]);
            float crossProduct = unitVectors[0] * unitVectors[3] - unitVectors[1] * unitVectors[2];
            float maxLength = Math.max(firstLength, secondLength);

            float matrixScale = 0.0f;
            if(maxLength > 0.0f) {
                matrixScale = Math.abs(crossProduct) / maxLength;
            }

            // A zero-area group transform skips the child entirely, including any clip it would
            // add.
            if(matrixScale == 0.0f) {
                continue;
            }

            Path path = this.srcPath;
            path.reset();

            PathData[] pathData = pathNode.pathData;
            if(pathData != null) {
                // A node with null path data still draws, but it draws an empty path.
                PathData.applyTo(pathData, path);
            }
            Path renderPath = this.dstPath;
            renderPath.reset();

            if((pathNode instanceof ClipPathNode)) {
                // Fill type 0 means non-zero winding, and any other value means even-odd.
                renderPath.setFillType(pathNode.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                renderPath.addPath(path, pathMatrix);
                canvas.clipPath(renderPath);
                continue;
            }

            FillPathNode fullPath = (FillPathNode)pathNode;
            float trimStart = fullPath.trimPathStart;
            // Trimming runs only when the range is not the full 0 to 1.
            if(trimStart != 0.0f || fullPath.trimPathEnd != 1.0f) {
                // The offset shifts both ends modulo 1, so a range can wrap. For start 0.5, end
                // 1.0 and offset 0.25, start becomes 0.75 and end becomes 0.25.
                float start = (trimStart + fullPath.trimPathOffset) % 1.0f;
                float end = (fullPath.trimPathEnd + fullPath.trimPathOffset) % 1.0f;
                if(this.pathMeasure == null) {
                    this.pathMeasure = new PathMeasure();
                }

                this.pathMeasure.setPath(path, false);
                float length = this.pathMeasure.getLength();
                start *= length;
                end = length * end;
                path.reset();
                // A wrapped range is rebuilt from two segments, from start to the path length and
                // then from 0 to end, appended to the reset path.
                if(start > end) {
                    this.pathMeasure.getSegment(start, length, path, true);
                    this.pathMeasure.getSegment(0.0f, end, path, true);
                }
                else {
                    this.pathMeasure.getSegment(start, end, path, true);
                }

                path.rLineTo(0.0f, 0.0f);
            }

            renderPath.addPath(path, pathMatrix);
            ColorValue colorValue = fullPath.fillColor;
            // Fill is skipped when there is neither a shader nor a non-zero color.
            if(colorValue.shader != null || colorValue.color != 0) {
                if(this.fillPaint == null) {
                    Paint newFillPaint = new Paint(1);
                    this.fillPaint = newFillPaint;
                    newFillPaint.setStyle(Paint.Style.FILL);
                }

                Paint paint = this.fillPaint;
                Shader fillShader = (Shader)colorValue.shader;
                if(fillShader != null) {
                    // The shader's local matrix is set to the path matrix, so gradients follow the
                    // same transform as the geometry.
                    fillShader.setLocalMatrix(pathMatrix);
                    paint.setShader(fillShader);
                    paint.setAlpha(Math.round(fullPath.fillAlpha * 255.0f));
                }
                else {
                    paint.setShader(null);
                    paint.setAlpha(255);
                    int color = colorValue.color;
                    // RGB is kept and the color's own alpha is scaled by fillAlpha with
                    // truncation; alpha 200 at fillAlpha 0.5 gives 100.
                    paint.setColor(color & 16777215 | (((int)(((float)Color.alpha(color)) * fullPath.fillAlpha)) << 24));
                }

                paint.setColorFilter(null);
                renderPath.setFillType(fullPath.fillType == 0 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
                canvas.drawPath(renderPath, paint);
            }

            colorValue = fullPath.strokeColor;
            if(colorValue.shader == null && colorValue.color == 0) {
                continue;
            }

            if(this.strokePaint == null) {
                Paint newStrokePaint = new Paint(1);
                this.strokePaint = newStrokePaint;
                newStrokePaint.setStyle(Paint.Style.STROKE);
            }

            Paint stroke = this.strokePaint;
            Paint.Join join = fullPath.strokeLineJoin;
            // The paint is shared, so a null join or cap keeps the value set by an earlier path.
            if(join != null) {
                stroke.setStrokeJoin(join);
            }

            Paint.Cap cap = fullPath.strokeLineCap;
            if(cap != null) {
                stroke.setStrokeCap(cap);
            }

            stroke.setStrokeMiter(fullPath.strokeMiterLimit);
            Shader strokeShader = (Shader)colorValue.shader;
            if(strokeShader != null) {
                strokeShader.setLocalMatrix(pathMatrix);
                stroke.setShader(strokeShader);
                stroke.setAlpha(Math.round(fullPath.strokeAlpha * 255.0f));
            }
            else {
                stroke.setShader(null);
                stroke.setAlpha(255);
                int strokeColor = colorValue.color;
                stroke.setColor(strokeColor & 16777215 | (((int)(((float)Color.alpha(strokeColor)) * fullPath.strokeAlpha)) << 24));
            }

            stroke.setColorFilter(null);
            // Stroke width scales by the smaller viewport factor times the group's axis scale;
            // width 2 with scales 2 and 1 gives 4 px.
            stroke.setStrokeWidth(fullPath.strokeWidth * (minScale * matrixScale));
            canvas.drawPath(renderPath, stroke);
        }

        canvas.restore();
    }

    public float getAlpha() {
        // This maps rootAlpha in 0 to 255 onto 0 to 1, so 255 gives 1.0.
        return ((float)this.getRootAlpha()) / 255f;
    }

    public int getRootAlpha() {
        return this.rootAlpha;
    }

    public void setAlpha(float alpha) {
        // The int cast truncates, so 0.5 becomes 127 rather than 128.
        this.setRootAlpha(((int)(255f * alpha)));
    }

    public void setRootAlpha(int alpha) {
        this.rootAlpha = alpha;
    }
}
