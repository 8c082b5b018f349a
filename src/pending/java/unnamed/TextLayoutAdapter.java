/*
 * Abstract hook for configuring a StaticLayout.Builder from a TextView, with a reflective
 * horizontal-scrolling lookup that defaults to false.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class TextLayoutAdapter {
    public abstract void apply(StaticLayout.Builder builder, TextView textView);

    public boolean isHorizontallyScrolling(TextView textView) {
        return ((Boolean) ReflectionUtil.invokeOrDefault(textView, Boolean.FALSE, "getHorizontallyScrolling")).booleanValue();
    }
}
