package br.com.brirerix.android.welnolia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.welnolia.service.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that does the view binding, system service lookup and receiver registration declared by
 * the annotations on ServiceFragment.
 */
public final class ServiceFragment_
    extends ServiceFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onLocationsProviderChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationsProviderChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs so its listener is recorded here,
        // then restores the previous one to leave global state unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ must run first so the system services and intent filters exist before
        // super.onCreate and the receiver registration.
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
        getActivity().registerReceiver(onLocationsProviderChangeReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only when the superclass gives no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.localization_service, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so a destroyed view is not kept alive while the fragment lives on,
        // such as on the back stack.
        contentView_ = null;
        idView = null;
        nameView = null;
        timezoneView = null;
        trackingIntervalView = null;
        appVersion = null;
        networkOptionStatusLabel = null;
        locationOptionStatusLabel = null;
        trackingStatusLabel = null;
        pendingLocationsLabel = null;
        lastLocationTimeLabel = null;
        staticMapImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        connectivityManager = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        intentFilter1_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter2_.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and afterViews run here, on each new view, not once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ServiceFragment_.FragmentBuilder_ builder() {
        return new ServiceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field first because afterViews reads them all.
        idView = ((TextView) hasViews.internalFindViewById(R.id.tracker_id));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.tracker_name));
        timezoneView = ((TextView) hasViews.internalFindViewById(R.id.tracker_timezone));
        trackingIntervalView = ((TextView) hasViews.internalFindViewById(R.id.tracker_trackingInterval));
        appVersion = ((TextView) hasViews.internalFindViewById(R.id.tracker_app_version));
        networkOptionStatusLabel = ((TextView) hasViews.internalFindViewById(R.id.networkOptionStatusLabel));
        locationOptionStatusLabel = ((TextView) hasViews.internalFindViewById(R.id.locationOptionStatusLabel));
        trackingStatusLabel = ((TextView) hasViews.internalFindViewById(R.id.trackingStatusLabel));
        pendingLocationsLabel = ((TextView) hasViews.internalFindViewById(R.id.pendingLocationsLabel));
        lastLocationTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.lastLocationTimeLabel));
        staticMapImage = ((ImageView) hasViews.internalFindViewById(R.id.staticMapImage));
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Pairs with registration in onCreate; the activity must be the same one used to register.
        getActivity().unregisterReceiver(onConnectivityChangeReceiver_);
        getActivity().unregisterReceiver(onLocationsProviderChangeReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ServiceFragment_.FragmentBuilder_, ServiceFragment>
    {


        @Override
        public ServiceFragment build() {
            ServiceFragment_ fragment_ = new ServiceFragment_();
            // Carries builder arguments into the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
