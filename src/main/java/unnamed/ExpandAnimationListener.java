/*
 * Carries the layout state an expand or collapse animation needs and, when the animation finishes
 * without being cancelled, hands all of it to MainActivity.toggleSectionVisibility to apply the
 * final section state. Every value is captured in the constructor, so the end handler acts on the
 * views and heights as they were when the listener was built.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ibofast.MainActivity;

public final class ExpandAnimationListener extends AnimatorListenerAdapter {
  public View contentView;
  public final MainActivity context;
  public final int expandedHeight;
  public final View header;
  public final LinearLayout parentLayout;
  public final View previousSelection;
  public final ViewGroup.LayoutParams targetLayoutParams;
  public final View titleView;
  public final int originalHeight;
  public final boolean isExpanding;
  /**
   * Set only by onAnimationCancel and never cleared, so a listener that saw one cancel skips the
   * end step for good.
   */
  public boolean cancelled;

  public ExpandAnimationListener(View header, boolean isExpanding, View previousSelection, TextView titleView, MainActivity context, int originalHeight, ViewGroup.LayoutParams targetLayoutParams, int expandedHeight, LinearLayout parentLayout) {
    super();
    this.header = header;
    this.isExpanding = isExpanding;
    this.previousSelection = previousSelection;
    this.titleView = titleView;
    this.context = context;
    this.originalHeight = originalHeight;
    this.targetLayoutParams = targetLayoutParams;
    this.expandedHeight = expandedHeight;
    this.parentLayout = parentLayout;
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    animation.getClass();
    this.cancelled = true;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    animation.getClass();
    // Android calls onAnimationEnd after onAnimationCancel as well, so this check keeps a
    // cancelled animation from applying its end state.
    if (!this.cancelled) {
      MainActivity.toggleSectionVisibility(this.header, this.isExpanding, this.previousSelection, this.titleView, this.context, this.originalHeight, this.targetLayoutParams, this.expandedHeight, this.parentLayout);
    }
  }
}
