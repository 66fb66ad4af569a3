/*
 * Wraps the fused location provider client to fetch the device's last known location and report
 * the outcome to the CurrentLocationListener that each request is given. Each request first stores
 * the listener in a field. It then registers success and failure callbacks on the getLastLocation
 * task, which answer that request's listener. A null location goes to onNoLocationReceived, a
 * non-null one to onCurrentLocationReceived, and a task failure to onError.
 */
package br.com.brirerix.android.welnolia.common.tracker;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Gerenciador responsável por obter a localização atual do aparelho.
 *
 */
public class CurrentLocationManager {

	private static final String TAG = "CurrentLocationManager";

	private FusedLocationProviderClient mFusedLocationClient;
	/**
	 * Both overloads store the latest listener here; the callbacks answer the listener that their
	 * own call was given, so an earlier request still reaches its own listener.
	 */
	private CurrentLocationListener currentLocationListener;

	public static interface CurrentLocationListener {

		public void onCurrentLocationReceived(Location location);
		public void onNoLocationReceived();
		public void onError();
	}

	public CurrentLocationManager(Context context) {
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
	}
	/**
	 * Obtém a posição atual do aparelho.
	 *
	 * @param activity	    Activity que está chamando o método.
	 * @param listener 	    {@link CurrentLocationListener} que retornará a posição ou os eventos de erro.
	 */
	public void requestCurrentLocation(Activity activity, final CurrentLocationListener listener) {

		this.currentLocationListener = listener;
		// Passing the activity scopes both callbacks to it, so they are dropped once the activity
		// stops and no event may arrive at all.
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(activity, location -> {
					// A successful task can still carry null when no fix is cached, and that case
					// is reported separately from onError.
					if(location==null)
						listener.onNoLocationReceived();
					else
						listener.onCurrentLocationReceived(location);
				}).addOnFailureListener(activity, e -> listener.onError());
	}

	/**
	 * Obtém a posição atual do aparelho.
	 *
	 * @param listener 	    {@link CurrentLocationListener} que retornará a posição ou os eventos de erro.
	 */
	public void requestCurrentLocation(final CurrentLocationListener listener) {

		this.currentLocationListener = listener;
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(location -> {
					if(location==null)
						listener.onNoLocationReceived();
					else
						listener.onCurrentLocationReceived(location);
				}).addOnFailureListener(e-> listener.onError());
	}
}
