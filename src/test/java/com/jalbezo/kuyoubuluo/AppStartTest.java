/*
 * Robolectric test that resolves the manifest's launcher intent and checks that it names
 * DeclaraeActivity. It then builds that activity with the intent and checks App.instances and that
 * the im_start view is hidden.
 */
package com.jalbezo.kuyoubuluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import com.jalbezo.kuyoubuluo.ui.testing.DeclaraeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromItsManifestAndOpensTheSignInScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DeclaraeActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume.
        Activity screen = Robolectric.buildActivity(DeclaraeActivity.class, launch).setup().get();
        // This is an identity check: the static field must hold the very application Robolectric
        // created from the manifest.
        assertSame(app, App.instances);
        assertEquals(View.GONE, screen.findViewById(R.id.im_start).getVisibility());
    }
}
