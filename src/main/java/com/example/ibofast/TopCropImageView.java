/*
 * Image view that fills its padded area like centre-crop, but places the image vertically
 * according to cropBias. applyCropMatrix builds the scale-and-translate matrix, and it runs
 * whenever the frame changes or the drawable is replaced. The constructor sets the MATRIX scale
 * type so that this matrix is actually used. Calling setCropBias alone does not redraw; the new
 * bias only takes effect on the next frame change or drawable change.
 */
package com.example.ibofast;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public final class TopCropImageView extends AppCompatImageView {
   public float cropBias;

   public final void applyCropMatrix() {
      Drawable drawable = this.getDrawable();
      if (drawable != null) {
         int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
         int availableHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
         int intrinsicWidth = drawable.getIntrinsicWidth();
         int intrinsicHeight = drawable.getIntrinsicHeight();
         // Skips the update before layout and for drawables with no intrinsic size, which report
         // -1.
         if (availableWidth > 0 && availableHeight > 0 && intrinsicWidth > 0 && intrinsicHeight > 0) {
            // The larger ratio makes the image cover both sides. For example, a 1000x500 area with
            // a 500x500 image gives max(2, 1) = 2, so the scaled image is 1000x1000.
            float scale = Math.max((float)availableWidth / (float)intrinsicWidth, (float)availableHeight / (float)intrinsicHeight);
            // In that example the excess is 500 - 1000 = -500, and bias 0.2 moves the image up by
            // 100 px. That crops 20% of the overflow above and 80% below; bias 0 aligns the top
            // edge and bias 1 aligns the bottom edge.
            float offsetY = ((float)availableHeight - (float)intrinsicHeight * scale) * this.cropBias;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Horizontal overflow is always split evenly, so the image is centred across.
            matrix.postTranslate(this.getPaddingLeft() + ((float)availableWidth - (float)intrinsicWidth * scale) / 2.0F, this.getPaddingTop() + offsetY);
            this.setImageMatrix(matrix);
         }
      }

   }

   public final float getCropBias() {
      return this.cropBias;
   }

   public final void setCropBias(float cropBias) {
      this.cropBias = cropBias;
   }

   @Override
   public final boolean setFrame(int left, int top, int right, int bottom) {
      boolean changed = super.setFrame(left, top, right, bottom);
      this.applyCropMatrix();
      return changed;
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      super.setImageDrawable(drawable);
      this.applyCropMatrix();
   }

   public TopCropImageView(Context context, AttributeSet attrs) {
      // Mask 4 leaves bit 2 clear, so the XML attributes reach the superclass.
      this(context, attrs, 4);
   }

   public TopCropImageView(Context context) {
      // Mask 6 has bit 2 set, so the null attribute set is dropped anyway.
      this(context, (AttributeSet)null, 6);
   }

   // Bit 2 of defaultsMask discards the attribute set.
   public TopCropImageView(Context context, AttributeSet attrs, int defaultsMask) {
      super(context, (defaultsMask & 2) != 0 ? null : attrs, 0);
      this.cropBias = 0.2F;
      this.setScaleType(ImageView.ScaleType.MATRIX);
   }
}
