package com.brinoTro.google.curlingCutiesLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.brinoTro.google.curlingCutiesLite.activity.LogoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import twitter.stub.TwitterApiStandIn;

/**
 * The start: opens the app in its host as a user does, runs it for -Dseconds of app time (10 by
 * default) and prints what the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's TLS runs on the JDK's own provider
public class AppStart {
    @Test
    public void start() throws Exception {
        TwitterApiStandIn.start();
        AppDriver.host();
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        logo.windowFocusChanged(true);
        AppDriver.idle(2500);
        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash started nothing");
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        AppDriver.idle(Long.getLong("seconds", 10) * 1000);
        System.out.println("Foreground activity: " + main.getClass().getName());
        System.out.println("Running scene:\n" + AppDriver.tree());
    }
}
