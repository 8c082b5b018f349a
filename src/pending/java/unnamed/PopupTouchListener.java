/*
 * Touch listener that posts the controller's touch runnable after 250 ms when a press starts
 * inside a showing popup, and cancels it when the finger lifts. It returns false in every case, so
 * touches are never consumed.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupController controller;

    public PopupTouchListener(PopupController popupController) {
        this.controller = popupController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PopupController popupController = this.controller;
        PopupTouchRunnable runnable = popupController.touchRunnable;
        Handler handler = popupController.handler;
        PopupWindow popupWindow = popupController.popup;
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // Action 0 is ACTION_DOWN; coordinates are truncated to int and a press at x equal to the
        // popup width counts as outside.
        if (action == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
            handler.postDelayed(runnable, 250);
            return false;
        } else if (action != 1) {
            return false;
        } else {
            handler.removeCallbacks(runnable);
            return false;
        }
    }
}
