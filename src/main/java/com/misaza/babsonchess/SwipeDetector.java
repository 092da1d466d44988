/*
 * Touch listener that passes every event to a GestureDetector. Its handler turns mostly horizontal
 * flings into LEFT or RIGHT calls on the SwipeListener. setListener must run before such a fling,
 * because the listener is used without a null check.
 */
package com.misaza.babsonchess;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener
{
    public interface SwipeListener
    {
        void onSwipe(Direction direction);
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Claiming the down event lets onTouch report it as handled, so the view keeps sending
            // the rest of the gesture and a fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Ignore non-horizontal swipes
            if (Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY()))
                return false;

            // Minimum distance and velocity thresholds
            int MIN_SWIPE_DISTANCE = 20;
            int THRESHOLD_VELOCITY = 100;

            // Fire event!
            // right to left swipe
            if(e1.getX() - e2.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY)
                listener.onSwipe(Direction.LEFT);
            // left to right swipe
            else if (e2.getX() - e1.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY)
                listener.onSwipe(Direction.RIGHT);

            return false;
        }
    }

    private GestureDetector detector;
    private SwipeListener listener;

    public SwipeDetector(Context context) {
        detector = new GestureDetector(context, new GestureHandler());
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
