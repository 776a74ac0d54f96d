// Part of the host stand-in: Robolectric's own shadows fake TabHost, TabActivity and ActivityGroup
// (tabs are only recorded and no tab activity is started) and answer getParent() from a field of
// their own. The app is built of activities in tabs, so these shadows, named in
// robolectric.properties, put the platform's real code back.
package com.valtetra.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public final class RealTabs {
    private RealTabs() {
    }

    /**
     * An empty shadow replaces none of the class's methods, so TabHost and TabSpec run the
     * platform's code.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(Activity.class)
    public static class Child extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Child {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends Child {
    }

    /** The platform asks whether a tab activity belongs to an SDK sandbox; here none does. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
