/*
 * A RatingBar whose ApiSpec helper reads the XML attributes with the ratingBarStyle attribute.
 * When the helper holds a star bitmap, the measured width becomes one bitmap width per star,
 * resolved against the width spec, and the measured height stays as measured.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.ibofast.tv.R;

public final class BitmapRatingBar extends RatingBar {
    public final ApiSpec helper;

    public BitmapRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        ViewSetupUtils.apply(this, this.getContext());
        ApiSpec apiSpec = new ApiSpec(this, ((byte)0));
        this.helper = apiSpec;
        apiSpec.initAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap starBitmap = (Bitmap)this.helper.starBitmap;
        if(starBitmap != null) {
            // For 5 stars and a 40 px bitmap, 200 px is requested and then clamped by
            // widthMeasureSpec.
            this.setMeasuredDimension(View.resolveSizeAndState(starBitmap.getWidth() * this.getNumStars(), widthMeasureSpec, 0), this.getMeasuredHeight());
        }
    }
}
