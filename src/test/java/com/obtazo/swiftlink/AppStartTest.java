package com.obtazo.swiftlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obtazo.swiftlink.account.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2 in a UI run: the launcher on a fresh install, the tour, then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTourThenSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Intent tour = shadowOf(main).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
        assertTrue(main.isFinishing());
        System.out.println("Screen shown: " + tour.getComponent().getShortClassName());

        TourActivity tourActivity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        ViewPager pager = tourActivity.findViewById(R.id.welcome_pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tourActivity.findViewById(R.id.btnStart).performClick();
        assertFalse(Host.app().isShowTour());
        Intent again = shadowOf(tourActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());

        MainActivity second = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        Intent signIn = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        System.out.println("Screen shown: " + signIn.getComponent().getShortClassName());
    }
}
