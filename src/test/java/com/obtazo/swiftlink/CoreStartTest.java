package com.obtazo.swiftlink;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obtazo.swiftlink.fragment.PairFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1 in a core run: with an account stored, the launcher binds the core and shows the PC tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class CoreStartTest {

    @Test
    public void signedInStartShowsPairingTab() {
        Host.storeAccount();
        MainActivity main = Host.launchBound().get();
        assertTrue(main.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        PairFragment pair = (PairFragment) main.getFragmentManager().findFragmentByTag(PairFragment.class.getName());
        assertNotNull(pair);
        assertTrue(pair.isVisible());
        System.out.println("Screen shown: .MainActivity, PC tab: " + pair.getClass().getSimpleName());
    }
}
