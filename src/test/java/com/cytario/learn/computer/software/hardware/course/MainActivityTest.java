/*
 * Drives MainActivity through its three screens and checks the results: the main options, a
 * course's chapter list and the page reader. Checks cover which layout is visible, the action bar
 * title, and what was started, saved or shown. Each test gets a fresh activity from the @Before
 * method. The helpers click, pick or swipe and then drain the main looper, so posted work has run
 * before the assertions. Tests read the activity's fields directly, such as its layouts, list,
 * page view and ad counter, so those must stay reachable from this package.
 */
package com.cytario.learn.computer.software.hardware.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        // The chapter build's background step runs at once; its onPostExecute waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        // Runs everything queued on the main looper up to now, so work a click has posted is done
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // The id must belong to the activity's current content view, or findViewById returns null.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Read, then the language at `position` and OK. */
    private void readCourse(int position) {
        click(R.id.read_pdf);
        // The Read click must have shown an AlertDialog for this cast to hold; checking the item
        // and then pressing OK stands for the user's choice, so 0 and 1 pick the first and second
        // entries.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().setItemChecked(position, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void openRow(int position) {
        // The item listener gets no row view and id 0, so only the position carries meaning; 36 is
        // the last of the 37 rows.
        activity.pdfList.performItemClick(null, position, 0);
        idle();
    }

    private String title() {
        return activity.getActionBar().getTitle().toString();
    }

    private Bitmap page() {
        // Assumes the page view holds a BitmapDrawable, as setImageBitmap gives it.
        return ((BitmapDrawable) activity.pdfView.getDrawable()).getBitmap();
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and y 200, so the move is purely horizontal. From 300
        // to 20 gives diffX of −280 in 40 ms, past OnSwipeTouchListener's 100-pixel distance and
        // far above its 100 px/s speed, so it is a left fling. The events pass
        // TouchImageView.dispatchTouchEvent, so the scale detector sees them before the view's
        // touch listener.
        activity.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        activity.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
        idle();
    }

    @Test
    public void startShowsTheMainOptions() {
        // Only the options layout shows at start, and the Close menu item stays hidden until a
        // deeper screen opens.
        assertEquals(View.VISIBLE, activity.optionsLayout.getVisibility());
        assertEquals(View.GONE, activity.readLayout.getVisibility());
        assertEquals(View.GONE, activity.pdfSelectionLayout.getVisibility());
        assertEquals("Computer Course", title());
        assertFalse(activity.closeItem.isVisible());
    }

    @Test
    public void eachCourseListsItsChaptersAndOpensItsOwnPages() {
        readCourse(0);
        assertEquals(View.VISIBLE, activity.pdfSelectionLayout.getVisibility());
        assertEquals(View.GONE, activity.optionsLayout.getVisibility());
        assertTrue(activity.closeItem.isVisible());
        assertEquals(37, activity.pdfList.getAdapter().getCount());
        assertEquals("Computer", activity.pdfList.getAdapter().getItem(1));

        // Back from the chapter list returns to the options, where Read can be pressed again.
        activity.onBackPressed();
        readCourse(1);
        assertEquals(37, activity.pdfList.getAdapter().getCount());
        assertEquals("Types of Computer", activity.pdfList.getAdapter().getItem(1));
        // The same last row opens page 25 in the first list and page 53 in the second, so each
        // list maps to its own pages.
        openRow(36);
        assertEquals("Computer Course (53)", title());
    }

    @Test
    public void aRowOpensItsPage() {
        readCourse(0);
        openRow(36);
        assertEquals("Computer Course (25)", title());
        assertEquals(View.VISIBLE, activity.readLayout.getVisibility());
        assertEquals(View.GONE, activity.pdfSelectionLayout.getVisibility());
        Bitmap page = page();
        assertEquals(595, page.getWidth());
        assertEquals(841, page.getHeight());
        // A pixel value of 0 is fully transparent, because ShadowPdfRendererPage leaves every
        // undrawn pixel transparent.
        assertEquals("the page's margin is blank", 0, page.getPixel(0, 0));
        boolean ink = false;
        for (int x = 0; x < page.getWidth() && !ink; x++) {
            // Scans row 841 − 420 − 10 = 411 from the top, stopping at the first pixel with any
            // alpha.
            ink = Color.alpha(page.getPixel(x, 841 - 420 - 10)) > 0;
        }
        assertTrue("the page's text is drawn", ink);
    }

    @Test
    public void pagesTurnAndWrapAtBothEnds() {
        click(R.id.btnOffice);
        // Office has five pages: previous on page 1 wraps to 5, next on 5 wraps to 1, and next
        // again gives 2.
        click(R.id.previous);
        assertEquals("Microsoft Office(5)", title());
        click(R.id.next);
        assertEquals("Microsoft Office(1)", title());
        click(R.id.next);
        assertEquals("Microsoft Office(2)", title());
    }

    @Test
    public void swipesTurnPages() {
        click(R.id.btnExcel);
        swipe(300, 20);
        assertEquals("Microsoft Excel(2)", title());
        // Rightward swipes turn back: page 2 goes to 1, then wraps to the last page, 5.
        swipe(20, 300);
        swipe(20, 300);
        assertEquals("Microsoft Excel(5)", title());
    }

    @Test
    public void aPinchZoomsThePage() {
        click(R.id.btnOffice);
        // Before any pinch, zoom is 1, so this is the fit factor alone.
        float fitted = scale();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Default PointerProperties ids are 0, so the second finger needs id 1 to count as a
        // separate pointer.
        ids[1].id = 1;
        // Both fingers stay centred on x 160 while their gap grows 20, 40, 120, 200, 280.
        int[][] steps = {{150, 170}, {140, 180}, {100, 220}, {60, 260}, {20, 300}};
        // The second action puts pointer index 1 into the action's index bits, saying the second
        // finger went down; the first event carries one pointer and the rest carry two.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = steps[i][0];
            at[1].x = steps[i][1];
            at[0].y = at[1].y = 200;
            int pointers = i == 0 ? 1 : 2;
            activity.pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The expected scale is fit × 280/200 = fit × 1.4, a gesture measured from a span of 200
        // to 280; 1.4 lies inside TouchImageView's 1 to 4 clamp, so it is kept.
        assertEquals(fitted * 280 / 200, scale(), 0.001);
    }

    private float scale() {
        // MSCALE_X is fit times zoom, since the centring translate leaves the scale alone and the
        // pinch focus only shifts the translation.
        float[] values = new float[9];
        activity.pdfView.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void officeAndExcelOpenAtTheFirstPage() {
        click(R.id.btnOffice);
        assertEquals("Microsoft Office(1)", title());
        assertEquals(View.VISIBLE, activity.readLayout.getVisibility());
        assertEquals(View.GONE, activity.pdfSelectionLayout.getVisibility());
        // Back from the Office reader leads to the options, where the Excel button is found.
        activity.onBackPressed();
        click(R.id.btnExcel);
        assertEquals("Microsoft Excel(1)", title());
    }

    @Test
    public void closeAndBackStepOutOneLevel() {
        readCourse(1);
        openRow(10);
        // Close on a page steps back one level, to the chapter list, which keeps its 37 rows.
        shadowOf(activity).clickMenuItem(R.id.action_close);
        idle();
        assertEquals(View.VISIBLE, activity.pdfSelectionLayout.getVisibility());
        assertEquals(37, activity.pdfList.getAdapter().getCount());
        openRow(36);
        assertEquals("Computer Course (53)", title());
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.pdfSelectionLayout.getVisibility());
        openRow(10);
        assertEquals("Computer Course (8)", title());
        activity.onBackPressed();
        idle();
        // Two backs go from the reader to the list, then from the list to the options, and the
        // title loses its page number.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.optionsLayout.getVisibility());
        assertEquals("Computer Course", title());

        click(R.id.btnExcel);
        // Excel opens with no chapter list, so Close goes straight to the options and hides itself
        // again.
        shadowOf(activity).clickMenuItem(R.id.action_close);
        assertEquals(View.VISIBLE, activity.optionsLayout.getVisibility());
        assertFalse(activity.closeItem.isVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadSavesThePage() {
        // With write access granted, the page is saved without asking, so no permission request is
        // recorded.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btnOffice);
        click(R.id.download);
        File saved = activity.savedFile;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "LearnComputer"), saved.getParentFile());
        // Name pattern: "Computer_", day-month-year, the time to seconds, then ".png", inside
        // LearnComputer under external storage.
        assertTrue(saved.getName().matches("Computer_\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\.png"));
        assertEquals("Image saved in " + saved, ShadowToast.getTextOfLatestToast());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(595, image.getWidth());
        assertEquals(841, image.getHeight());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void downloadAsksForStorageWhenNotGranted() {
        click(R.id.btnOffice);
        click(R.id.download);
        // Without a grant, Download asks with request code 1 for read and then write storage.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void shareAndSendToFriendOfferTheAppsText() {
        click(R.id.send_friend);
        click(R.id.btnOffice);
        click(R.id.share);
        // Send to Friend and Share each start one chooser, taken here in click order. Both must
        // wrap the same plain-text send intent.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals("Computer Course - Android App", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.cytario.learn.computer.software.hardware.course"));
        }
    }

    private void assertOpens(String address) {
        // Takes the oldest started activity not yet read, so assertOpens calls must follow the
        // click order.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }

    @Test
    public void imagesAndButtonsOpenStorePages() {
        click(R.id.ivThirtyRoza);
        assertOpens("https://play.google.com/store/apps/details?id=com.cytario.ubqarimagazine&hl=en");
        click(R.id.our_work);
        assertOpens("https://play.google.com/store/apps/developer?id=Sample+Developer");

        // Back on the options opens the exit dialog; its image and Rate button open pages too, and
        // Rate also dismisses the dialog.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ivMC).performClick();
        assertOpens("https://play.google.com/store/apps/details?id=com.cytario.meezan.urdu.calendar.islamic.hindi.panchang");
        dialog.findViewById(R.id.btnRate).performClick();
        assertOpens("https://play.google.com/store/apps/details?id=com.cytario.learn.computer.software.hardware.course");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheMainOptionsShowsTheExitDialog() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows one of two ad rows by the day of the month: on an even day such as 14
        // the second row shows and the first is gone, and on an odd day the reverse.
        boolean evenDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2 == 0;
        assertEquals(evenDay ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.LL_Ads1).getVisibility());
        assertEquals(evenDay ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.LL_Ads2).getVisibility());

        dialog.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInterstitialShowsOnTheFifthPageTurn() {
        click(R.id.btnOffice);
        for (int i = 0; i < 4; i++) {
            click(R.id.next);
        }
        // Each page turn raises the count by one; four turns leave 4, and the fifth shows the
        // interstitial and restarts the count.
        assertEquals(4, activity.actionCount);
        click(R.id.next);
        assertEquals("shown, so the count restarts", 0, activity.actionCount);
        // InterstitialAd.show() clears its ready flag and calls onAdClosed at once, so isLoaded()
        // being true means the close handler loaded the next ad.
        assertTrue("the next one is requested when it closes", activity.interstitialAd.isLoaded());
    }

    @Test
    public void closeAndBackRestartTheCountWhenTheInterstitialShows() {
        click(R.id.btnOffice);
        for (int i = 0; i < 4; i++) {
            click(R.id.next);
        }
        // Close after four turns counts as the fifth action, so the ad shows there and the count
        // is 0.
        shadowOf(activity).clickMenuItem(R.id.action_close);
        assertEquals(0, activity.actionCount);

        readCourse(0);
        openRow(1);
        for (int i = 0; i < 3; i++) {
            click(R.id.next);
        }
        // The test expects this back press, after a course is read, a row opened and three pages
        // turned, to reach the showing again and restart the count.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.actionCount);
    }
}
