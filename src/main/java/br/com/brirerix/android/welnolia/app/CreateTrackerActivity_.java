package br.com.brirerix.android.welnolia.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import br.com.welnolia.service.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that does the layout, view binding, click wiring and instance state declared by the
 * annotations on CreateTrackerActivity, plus the subclasses of its two page fragments.
 */
public final class CreateTrackerActivity_
    extends CreateTrackerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ runs so its listener is recorded here,
        // then restores the previous one to leave global state unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, which already adds or restores the page
        // fragments: their views are only created from onStart, once the animator exists.
        setContentView(R.layout.create_tracker_activity);
    }

    private void init_(Bundle savedInstanceState) {
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    public static CreateTrackerActivity_.IntentBuilder_ intent(Context context) {
        return new CreateTrackerActivity_.IntentBuilder_(context);
    }

    public static CreateTrackerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CreateTrackerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Keeps the wait for a registration under way across a recreation; onResume reads it.
        bundle_.putBoolean("isWaitingTrackerSync", isWaitingTrackerSync);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        isWaitingTrackerSync = savedInstanceState.getBoolean("isWaitingTrackerSync");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.viewAnimator = ((ViewAnimator) hasViews.internalFindViewById(R.id.animator));
        this.buttonNext = ((Button) hasViews.internalFindViewById(R.id.button_next));
        this.buttonSkip = ((Button) hasViews.internalFindViewById(R.id.button_skip));
        View view_button_next = hasViews.internalFindViewById(R.id.button_next);
        View view_button_skip = hasViews.internalFindViewById(R.id.button_skip);

        if (view_button_next!= null) {
            view_button_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateTrackerActivity_.this.clickSkipNext();
                }
            }
            );
        }
        if (view_button_skip!= null) {
            view_button_skip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateTrackerActivity_.this.clickSkipNext();
                }
            }
            );
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateTrackerActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Every intent built here is explicit and targets this class.
            super(context, CreateTrackerActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateTrackerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts it itself so that the result comes back to that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot receive a result, so the activity is only started.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Subclass that does the view binding, focus and text listeners and instance state declared by
     * the annotations on TrackerNamePageFragment.
     */
    public static class TrackerNamePageFragment_
        extends CreateTrackerActivity.TrackerNamePageFragment
        implements HasViews, OnViewChangedListener
    {

        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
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
                contentView_ = inflater.inflate(R.layout.create_tracker_name_page, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Drops view references; trackerNameFocusChanged checks for the null left here.
            contentView_ = null;
            trackerNameLayout = null;
            trackerName = null;
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            restoreSavedInstanceState_(savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Binding and afterViews run here, on each new view, not once per fragment.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static CreateTrackerActivity_.TrackerNamePageFragment_.FragmentBuilder_ builder() {
            return new CreateTrackerActivity_.TrackerNamePageFragment_.FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the views and adds the listeners before afterViews, so the default name that
            // afterViews sets already reaches trackerNameChanged.
            this.trackerNameLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.tracker_name_input_layout));
            this.trackerName = ((EditText) hasViews.internalFindViewById(R.id.tracker_name));
            if (this.trackerName!= null) {
                this.trackerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        TrackerNamePageFragment_.this.trackerNameFocusChanged();
                    }
                }
                );
            }
            {
                final TextView view = hasViews.internalFindViewById(R.id.tracker_name);
                if (view!= null) {
                    view.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            TrackerNamePageFragment_.this.trackerNameChanged();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    }
                    );
                }
            }
            afterViews();
        }

        @Override
        public void onSaveInstanceState(Bundle bundle_) {
            super.onSaveInstanceState(bundle_);
            bundle_.putBoolean("clearTrackerNameOnFocus", clearTrackerNameOnFocus);
        }

        private void restoreSavedInstanceState_(Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                return ;
            }
            clearTrackerNameOnFocus = savedInstanceState.getBoolean("clearTrackerNameOnFocus");
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<CreateTrackerActivity_.TrackerNamePageFragment_.FragmentBuilder_, CreateTrackerActivity.TrackerNamePageFragment>
        {


            @Override
            public CreateTrackerActivity.TrackerNamePageFragment build() {
                CreateTrackerActivity_.TrackerNamePageFragment_ fragment_ = new CreateTrackerActivity_.TrackerNamePageFragment_();
                // Carries builder arguments into the new instance.
                fragment_.setArguments(args);
                return fragment_;
            }

        }

    }

    /**
     * Subclass that does the view binding, focus and text listeners and instance state declared by
     * the annotations on TrackerSmsConfigPageFragment.
     */
    public static class TrackerSmsConfigPageFragment_
        extends CreateTrackerActivity.TrackerSmsConfigPageFragment
        implements HasViews, OnViewChangedListener
    {

        private View contentView_;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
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
                contentView_ = inflater.inflate(R.layout.create_tracker_sms_config_page, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Drops view references; trackerPhoneFocusChanged checks for the null left here.
            contentView_ = null;
            trackerPhoneLayout = null;
            trackerPhone = null;
            trackerPasswordLayout = null;
            trackerPassword = null;
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            restoreSavedInstanceState_(savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Binding and afterViews run here, on each new view, not once per fragment.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static CreateTrackerActivity_.TrackerSmsConfigPageFragment_.FragmentBuilder_ builder() {
            return new CreateTrackerActivity_.TrackerSmsConfigPageFragment_.FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds every view first: the text listeners read both input layouts. afterViews runs
            // last, so the phone mask it sets reaches trackerPhoneChanged, and the
            // PhoneNumberTextWatcher it adds comes after these listeners.
            this.trackerPhoneLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.tracker_phone_input_layout));
            this.trackerPhone = ((EditText) hasViews.internalFindViewById(R.id.tracker_phone));
            this.trackerPasswordLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.tracker_password_input_layout));
            this.trackerPassword = ((EditText) hasViews.internalFindViewById(R.id.tracker_password));
            if (this.trackerPhone!= null) {
                this.trackerPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        TrackerSmsConfigPageFragment_.this.trackerPhoneFocusChanged();
                    }
                }
                );
            }
            {
                final TextView view = hasViews.internalFindViewById(R.id.tracker_phone);
                if (view!= null) {
                    view.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            TrackerSmsConfigPageFragment_.this.trackerPhoneChanged();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    }
                    );
                }
            }
            {
                final TextView view = hasViews.internalFindViewById(R.id.tracker_password);
                if (view!= null) {
                    view.addTextChangedListener(new TextWatcher() {


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            TrackerSmsConfigPageFragment_.this.trackerPasswordChanged();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    }
                    );
                }
            }
            afterViews();
        }

        @Override
        public void onSaveInstanceState(Bundle bundle_) {
            super.onSaveInstanceState(bundle_);
            bundle_.putBoolean("clearTrackerPhoneOnFocus", clearTrackerPhoneOnFocus);
        }

        private void restoreSavedInstanceState_(Bundle savedInstanceState) {
            if (savedInstanceState == null) {
                return ;
            }
            clearTrackerPhoneOnFocus = savedInstanceState.getBoolean("clearTrackerPhoneOnFocus");
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<CreateTrackerActivity_.TrackerSmsConfigPageFragment_.FragmentBuilder_, CreateTrackerActivity.TrackerSmsConfigPageFragment>
        {


            @Override
            public CreateTrackerActivity.TrackerSmsConfigPageFragment build() {
                CreateTrackerActivity_.TrackerSmsConfigPageFragment_ fragment_ = new CreateTrackerActivity_.TrackerSmsConfigPageFragment_();
                // Carries builder arguments into the new instance.
                fragment_.setArguments(args);
                return fragment_;
            }

        }

    }

}
