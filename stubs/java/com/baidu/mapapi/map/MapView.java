// Stand-in for Baidu map SDK 2.x MapView: a plain FrameLayout, no tiles or renderer. It keeps a
// centre and zoom; a finger drag moves the centre, markers and popups are child views placed at
// their points, and a tap on the bare map goes to the ItemizedOverlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<View> markers = new ArrayList<View>();
    private final MapController controller = new MapController(this);
    MKMapViewListener listener;
    boolean clickEnabled = true;
    int zoom = 12;
    // Starts over Beijing.
    private int centreLatE6 = 39915000;
    private int centreLonE6 = 116404000;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No zoom buttons in the stand-in. */
    public void setBuiltInZoomControls(boolean show) {
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint(centreLatE6, centreLonE6);
    }

    /** Puts one marker view per item of each ItemizedOverlay, below any popup. */
    public void refresh() {
        for (View marker : markers) {
            removeView(marker);
        }
        markers.clear();
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof ItemizedOverlay)) {
                continue;
            }
            final ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
            for (int i = 0; i < itemized.getAllItem().size(); i++) {
                final int index = i;
                OverlayItem item = itemized.getItem(i);
                ImageView marker = new ImageView(getContext());
                marker.setImageDrawable(itemized.marker.getConstantState().newDrawable());
                marker.setContentDescription(item.getTitle());
                marker.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemized.onTap(index);
                    }
                });
                addView(marker, markers.size(), new GeoParams(item.getPoint(), 0));
                markers.add(marker);
            }
        }
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    /**
     * This is empty in this stub, as are onResume and destroy, while the SDK's MapView pauses,
     * resumes and releases the map through them.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mapview_lat", centreLatE6);
        outState.putInt("mapview_lon", centreLonE6);
        outState.putInt("mapview_zoom", zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        zoom = savedInstanceState.getInt("mapview_zoom", zoom);
        moveCentre(savedInstanceState.getInt("mapview_lat", centreLatE6),
                savedInstanceState.getInt("mapview_lon", centreLonE6));
    }

    /** Adds the view at the point (its bottom centre yOffset pixels above it), or moves it there. */
    void place(View view, GeoPoint point, int yOffset) {
        if (view.getParent() == this) {
            view.setLayoutParams(new GeoParams(point, yOffset));
        } else {
            addView(view, new GeoParams(point, yOffset));
        }
    }

    void moveCentre(int latE6, int lonE6) {
        centreLatE6 = latE6;
        centreLonE6 = lonE6;
        requestLayout();
    }

    /** Microdegrees per pixel at the current zoom (256-pixel world at zoom 0). */
    private double scale() {
        return 360e6 / (256 * Math.pow(2, zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            return true;
        case MotionEvent.ACTION_MOVE:
            // The map follows the finger, so the centre goes the other way.
            moveCentre(centreLatE6 + (int) ((y - lastY) * scale()),
                    centreLonE6 - (int) ((x - lastX) * scale()));
            lastX = x;
            lastY = y;
            return true;
        case MotionEvent.ACTION_UP:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(x - downX) < slop && Math.abs(y - downY) < slop) {
                tap(x, y);
            } else if (listener != null) {
                listener.onMapMoveFinish();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        if (!clickEnabled) {
            return;
        }
        GeoPoint point = new GeoPoint(centreLatE6 - (int) ((y - getHeight() / 2) * scale()),
                centreLonE6 + (int) ((x - getWidth() / 2) * scale()));
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof GeoParams)) {
                continue;
            }
            GeoParams params = (GeoParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = getWidth() / 2 + (int) ((params.point.getLongitudeE6() - centreLonE6) / scale()) - w / 2;
            int y = getHeight() / 2 - (int) ((params.point.getLatitudeE6() - centreLatE6) / scale()) - h - params.yOffset;
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Layout params of a child that sits at a point of the map. */
    private static class GeoParams extends FrameLayout.LayoutParams {
        final GeoPoint point;
        final int yOffset;

        GeoParams(GeoPoint point, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
            this.yOffset = yOffset;
        }
    }
}
