package com.cytario.learn.computer.software.hardware.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMainOptions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.optionsLayout.getVisibility());
        assertEquals(View.GONE, activity.readLayout.getVisibility());
        assertEquals(View.GONE, activity.pdfSelectionLayout.getVisibility());
        assertEquals("Computer Course", activity.getActionBar().getTitle());
        assertFalse(activity.closeItem.isVisible());
    }
}
