package br.com.brirerix.android.welnolia.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Subclass named in the manifest as the launcher. StartupActivity declares no layout, views or
 * instance state, so this adds only the intent builder.
 */
public final class StartupActivity_
    extends StartupActivity
{

    public static StartupActivity_.IntentBuilder_ intent(Context context) {
        return new StartupActivity_.IntentBuilder_(context);
    }

    public static StartupActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new StartupActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StartupActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartupActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), StartupActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the fragment when built from one, so the result comes back to it; otherwise
         * from the activity for a result, or as a plain start from any other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
