// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, my-location data, overlays and listeners of a MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean loaded;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status, view.getWidth(), view.getHeight());
		final MapStatus changed = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapStatusChangeListener != null) {
					mapStatusChangeListener.onMapStatusChangeStart(changed, 3);
					mapStatusChangeListener.onMapStatusChangeFinish(changed);
				}
			}
		});
	}

	/**
	 * Jumps at once through setMapStatus, where the Baidu map animates the move.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void clear() {
		overlays.clear();
		view.removeAllViews();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	void click(Point point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(new Projection(status, view.getWidth(), view.getHeight()).fromScreenLocation(point));
		}
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded) {
			postLoaded();
		}
	}

	void attached() {
		if (!loaded) {
			loaded = true;
			postLoaded();
		}
	}

	private void postLoaded() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapLoadedCallback != null) {
					mapLoadedCallback.onMapLoaded();
				}
			}
		});
	}

	public Projection getProjection() {
		return loaded ? new Projection(status, view.getWidth(), view.getHeight()) : null;
	}

	/**
	 * Only markers get a view, an ImageView placed once at its screen point; polylines and other
	 * overlays are only kept in the list and not drawn, and markers do not move on later status
	 * changes, unlike the Baidu map.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			ImageView image = new ImageView(view.getContext());
			marker.icon.show(image);
			image.setContentDescription(marker.getTitle());
			Point point = new Projection(status, view.getWidth(), view.getHeight()).toScreenLocation(marker.position);
			image.setTranslationX(point.x);
			image.setTranslationY(point.y);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			view.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		return overlay;
	}

	public List<Overlay> addOverlays(List<OverlayOptions> options) {
		List<Overlay> added = new ArrayList<Overlay>();
		for (OverlayOptions option : options) {
			added.add(addOverlay(option));
		}
		return added;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
