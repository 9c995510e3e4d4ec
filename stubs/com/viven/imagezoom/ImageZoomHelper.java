/*
 * Stand-in for the pinch-zoom helper of the imagezoom library (com.viven.imagezoom), which no
 * registry here serves. Only what the app calls: its activity's views marked zoomable grow under
 * two fingers while the activity passes its touch events here, and listeners are told when a zoom
 * starts and ends.
 */
package com.viven.imagezoom;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ImageZoomHelper {
    private static final Set<View> zoomableViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Activity activity;
    private final List<OnZoomListener> listeners = new ArrayList<>();
    private View zoomingView;
    private float startSpan;

    public interface OnZoomListener {
        void onImageZoomStarted(View view);

        void onImageZoomEnded(View view);
    }

    /** The activity passes its touch events to onDispatchTouchEvent. */
    public ImageZoomHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setViewZoomable(View view) {
        zoomableViews.add(view);
    }

    public void addOnZoomListener(OnZoomListener listener) {
        listeners.add(listener);
    }

    public void removeOnZoomListener(OnZoomListener listener) {
        listeners.remove(listener);
    }

    /** Returns true while a zoom takes the touch events. */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (zoomingView == null) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
                zoomingView = findZoomableView(ev.getRawX(), ev.getRawY());
                if (zoomingView != null) {
                    startSpan = Math.max(span(ev), 1f);
                    for (OnZoomListener listener : new ArrayList<>(listeners)) {
                        listener.onImageZoomStarted(zoomingView);
                    }
                    return true;
                }
            }
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() >= 2) {
            float scale = Math.max(1f, span(ev) / startSpan);
            // This stub scales the zoomable view itself in place, with no panning and no dimmed
            // backdrop, unlike the imagezoom library, which shows a copy of the view above a
            // darkened overlay that follows the fingers.
            zoomingView.setScaleX(scale);
            zoomingView.setScaleY(scale);
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            View view = zoomingView;
            zoomingView = null;
            view.setScaleX(1f);
            view.setScaleY(1f);
            for (OnZoomListener listener : new ArrayList<>(listeners)) {
                listener.onImageZoomEnded(view);
            }
        }
        return true;
    }

    private View findZoomableView(float x, float y) {
        int[] location = new int[2];
        for (View view : zoomableViews) {
            if (!view.isShown() || view.getRootView() != activity.getWindow().getDecorView()) continue;
            view.getLocationOnScreen(location);
            if (x >= location[0] && x < location[0] + view.getWidth()
                    && y >= location[1] && y < location[1] + view.getHeight()) {
                return view;
            }
        }
        return null;
    }

    private static float span(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
