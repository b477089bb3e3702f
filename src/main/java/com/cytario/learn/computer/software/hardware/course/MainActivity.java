/*
 * Shows bundled course books as rendered PDF pages, with a chapter list for the English and Urdu
 * books, and runs banner and interstitial ads plus links to other store listings around the
 * reading flow. The chosen book is kept under the "button" key in shared preferences; openPdf
 * copies the matching asset into the cache and opens a PdfRenderer on it, and showPage renders one
 * page at a time into the image view. A static viewMode (1 home, 2 reading, 3 a screen left by
 * hiding the keyboard, 4 chapter list) decides which layout is visible and what back and the close
 * menu item do. setViewMode switches layouts and starts ChapterListTask, which reopens the book
 * and rebuilds the list. Most navigation steps raise actionCount, and once it passes a threshold
 * while an ad is loaded, resetAdCounter shows the interstitial.
 */
package com.cytario.learn.computer.software.hardware.course;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity registers itself as the click listener for views in both the main layout and the
 * exit dialog, so onClick dispatches on view id for all of them.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    LinearLayout optionsLayout, readLayout, pdfSelectionLayout;
    HorizontalScrollView horizontalScroll;
    MenuItem closeItem;
    TouchImageView pdfView;
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPdfPage;
    private ParcelFileDescriptor pdfDescriptor;
    ListView pdfList;
    Button nextButton, previousButton, downloadButton, shareButton;
    /**
     * Zero-based PDF page indices stored as strings, kept parallel to the chapter list in pdfList:
     * entry i is the page opened when row i is tapped. ChapterListTask appends to this field, so
     * callers clear it before each rebuild.
     */
    ArrayList<String> pageNumbers = new ArrayList<String>();
    ArrayList<String> chapterTitles = new ArrayList<String>();
    /**
     * Both are static, so they outlive a single activity instance in the same process; onCreate
     * resets viewMode to 1, but currentPage keeps its last value, which setViewMode(2) would
     * render.
     */
    private static int viewMode, currentPage;
    int pageCount;
    AlertDialog exitDialog;
    /**
     * Passed to requestPermissions with request code 1 when write access is missing.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Preference file "CC"; its "button" key holds one of english, urdu, office or excel, and
     * openPdf reads it to pick the asset.
     */
    SharedPreferences prefs;
    File saveDir, pdfFile, savedFile;
    SharedPreferences.Editor prefsEditor;
    AlertDialog.Builder dialogBuilder;
    ArrayAdapter<String> chapterAdapter;
    /**
     * Counts user actions since the interstitial was last shown; most handlers compare it with 4,
     * the language dialog with 5, and resetAdCounter sets it back to 0.
     */
    int actionCount = 0;
    ChapterListTask chapterTask;
    ProgressDialog loadingDialog;
    /**
     * Empty until openPdf first runs; with an empty value updateTitle sets no page title in
     * reading mode.
     */
    String language = "";
    InterstitialAd interstitialAd;
    /**
     * Holds the last built ad request; the interstitial's close listener reloads with it, so it is
     * assigned in onCreate before any ad can close.
     */
    AdRequest adRequest;
    ImageView ivThirtyRoza, ivJadoo, ivEarn, ivGhaibi, ivTweelUmer, ivDesiTot, ivJob, ivPunjSurah, ivComputer,
            ivEng, ivDrive, ivEarning, ivMC;
    Button sendFriendButton, ourWorkButton, rateButton, moreAppsButton, exitButton, facebookButton;
    AdView adView;
    OutputStream imageStream = null;
    /**
     * storeUri and lastIntent only keep the most recent store link launched from the home screen
     * images.
     */
    Uri storeUri = null;
    Intent lastIntent = null;
    EditText searchInput;

    /**
     * Releases in dependency order: the open page first, because a PdfRenderer cannot be closed
     * while one of its pages is open, then the renderer, then the file descriptor it reads. Only
     * currentPdfPage is reset to null, so showPage does not close that page again; any failure is
     * printed and swallowed.
     */
    private void closePdf() {
        try {
            if (null != currentPdfPage) {
                currentPdfPage.close();
                currentPdfPage = null;
            }
            if (null != pdfRenderer) {
                pdfRenderer.close();
            }
            if (null != pdfDescriptor) {
                pdfDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the input method service to hide the soft keyboard attached to the search field's
     * window; flag 0 sets no extra hide conditions.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0, null);
    }

    /**
     * Maps the stored book choice to an asset name, copies that asset into the cache directory and
     * opens a renderer over the copy. If the choice matches none of the four values, pdfFile keeps
     * whatever it held before; I/O errors are printed and the renderer fields keep their earlier
     * values.
     */
    private void openPdf(String pdf) {
        // The preference is stored in the language field, which updateTitle, the back
        // handling and the chapter builder read later.
        language = prefs.getString("button", "");

        try {
            if (language.equals("english")) {
                pdfFile = copyAssetToCache(this, "english.pdf");
            } else if (language.equals("urdu")) {
                pdfFile = copyAssetToCache(this, "converted.pdf");
            } else if (language.equals("office")) {
                pdfFile = copyAssetToCache(this, "word.pdf");
            } else if (language.equals("excel")) {
                pdfFile = copyAssetToCache(this, "excel.pdf");
            }
            // PdfRenderer reads from a seekable file descriptor, which is why the asset is first
            // written out as a real file; the descriptor stays open for the renderer's lifetime
            // and closePdf closes it.
            pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE);
            // This is the PdfRenderer we use to render the PDF.
            pdfRenderer = new PdfRenderer(pdfDescriptor);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Bitmap pageImage;

    /**
     * Renders one page and shows it. Out-of-range indices wrap: with 53 pages, index 53 becomes 0
     * and index -1 becomes -1 + 53 = 52, and both cases write the wrapped value to currentPage so
     * next and previous continue from there.
     */
    private void showPage(int index) {
        // Wrap the page index around the ends of the document
        if (null == pdfRenderer || pdfRenderer.getPageCount() <= index || index < 0) {
            // Stepping one past the last page returns to the first.
            if (pdfRenderer.getPageCount() == index) {
                index = 0;
                currentPage = 0;
            } else {
                Log.e("reader", "mCurrentPage" + currentPdfPage);
                // Any other out-of-range index is treated as negative and counted back from the
                // end.
                index = index + pdfRenderer.getPageCount();
                currentPage = index;
            }

        }
        try {
            // A PdfRenderer allows only one open page at a time, so the previous page is closed
            // before openPage.
            if (null != currentPdfPage) {
                currentPdfPage.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Use `openPage` to open a specific page in PDF.
        currentPdfPage = pdfRenderer.openPage(index);
        // The bitmap takes the page's own width and height, which PdfRenderer gives in points, so
        // one pixel per point; a new bitmap is made on every call and replaces the one in
        // pageImage.
        pageImage = Bitmap.createBitmap(currentPdfPage.getWidth(), currentPdfPage.getHeight(), Bitmap.Config.ARGB_8888);
        // Here, we render the page onto the Bitmap.
        currentPdfPage.render(pageImage, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Display the page
        pdfView.setImageBitmap(pageImage);
        // The title reads the index back from currentPdfPage, so this call has to follow openPage.
        updateTitle();
    }

    /**
     * Page numbers in the title are one-based: page index 0 shows as (1). Outside reading mode the
     * plain app title is used; in reading mode a language outside the four known values leaves the
     * title as it was.
     */
    private void updateTitle() {
        if (viewMode == 2) {
            int pageIndex = currentPdfPage.getIndex();
            if (language.equals("english") || language.equals("urdu")) {
                getActionBar().setTitle("Computer Course (" + (pageIndex + 1) + ")");
            } else if (language.equals("office")) {
                getActionBar().setTitle("Microsoft Office(" + (pageIndex + 1) + ")");
            } else if (language.equals("excel")) {
                getActionBar().setTitle("Microsoft Excel(" + (pageIndex + 1) + ")");
            }
        } else {
            getActionBar().setTitle("Computer Course");
        }
    }

    /**
     * Switches the visible layout for modes 1 to 4 and records the mode. Modes 1 and 2 break out
     * of the switch to the last line, which hides the chapter list; modes 3 and 4 return early and
     * set that layout themselves, and any other value changes nothing. closeItem is dereferenced,
     * so this can only run after onCreateOptionsMenu.
     */
    private void setViewMode(int mode) {
        switch (mode) {
            case 1:
                viewMode = 1;
                closeItem.setVisible(false);
                optionsLayout.setVisibility(View.VISIBLE);
                readLayout.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                break;
            case 2:
                viewMode = 2;
                // Rendering happens before the layouts change and needs an open renderer; an
                // out-of-range currentPage is wrapped by showPage.
                showPage(currentPage);
                horizontalScroll.setVisibility(View.GONE);
                closeItem.setVisible(true);
                optionsLayout.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewMode = 3;
                horizontalScroll.setVisibility(View.GONE);
                closeItem.setVisible(true);
                optionsLayout.setVisibility(View.INVISIBLE);
                readLayout.setVisibility(View.INVISIBLE);
                pdfSelectionLayout.setVisibility(View.INVISIBLE);
                return;
            case 4:
                viewMode = 4;
                // The book is closed here and reopened by the chapter task's onPostExecute, which
                // reads the current preference, so a newly chosen language takes effect.
                closePdf();
                if (null != chapterTask) {
                    // A cancelled AsyncTask does not run onPostExecute, so only the newest task
                    // reopens the PDF and fills the list.
                    chapterTask.cancel(true);
                }

                chapterTask = new ChapterListTask();
                chapterTask.execute();
                closeItem.setVisible(true);
                optionsLayout.setVisibility(View.GONE);
                readLayout.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                pdfSelectionLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        pdfSelectionLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // closeItem is assigned only here and stays null until the action bar menu is built; it
        // starts hidden because the activity opens in home mode.
        closeItem = menu.findItem(R.id.action_close);
        closeItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close item works like back: reading goes to the chapter list (or home for Office and
        // Excel), the chapter list goes home, and mode 3 hides the keyboard and goes home.
        if (id == R.id.action_close) {
            // The lists are emptied before any new chapter task starts; its onPostExecute is
            // posted to the main thread and cannot run until this handler returns, so the later
            // clears also run before it adds entries.
            chapterTitles.clear();
            pageNumbers.clear();
            actionCount++;
            // Each close action counts toward the interstitial. After more than four actions the
            // first branch runs; otherwise a fresh ad request is issued. The non-short-circuit &
            // means isLoaded() is always evaluated.
            if (interstitialAd.isLoaded() & (actionCount > 4)) {
                resetAdCounter();
            } else {
                adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            }
            switch (viewMode) {
                case 2:
                    if (language.equals("office") || language.equals("excel")) {
                        setViewMode(1);
                        updateTitle();
                    } else {
                        // setViewMode(4) below cancels this task and starts another, so the list
                        // shown comes from that second task.
                        if (null != chapterTask) {
                            chapterTask.cancel(true);
                        }

                        chapterTask = new ChapterListTask();
                        chapterTask.execute();

                        setViewMode(4);
                        chapterTitles.clear();
                        pageNumbers.clear();
                    }
                    break;
                case 4:
                    setViewMode(1);
                    updateTitle();
                    break;
                case 3:
                    hideKeyboard();
                    setViewMode(1);
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        actionCount++;
        switch (viewMode) {
            case 2:
                if (language.equals("office") || language.equals("excel")) {
                    setViewMode(1);
                    updateTitle();

                    if (interstitialAd.isLoaded() & (actionCount > 4)) {
                        resetAdCounter();

                    } else {
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);

                    }
                } else {
                    if (null != chapterTask) {
                        chapterTask.cancel(true);
                    }

                    chapterTask = new ChapterListTask();
                    chapterTask.execute();
                    setViewMode(4);

                    if (interstitialAd.isLoaded() & (actionCount > 4)) {
                        resetAdCounter();

                    } else {
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);

                    }
                }
                break;
            case 4:
                setViewMode(1);
                updateTitle();
                if (interstitialAd.isLoaded() & (actionCount > 4)) {
                    resetAdCounter();

                } else {
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);

                }
                break;
            case 3:
                hideKeyboard();
                setViewMode(1);
                break;
            default:
                // The dialog's own buttons close the app; an interstitial that is already loaded
                // is shown over it whatever actionCount is.
                showExitDialog();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                break;
        }
    }

    /**
     * Request code 1 is used for the permission request. The request is made only when write
     * access has not been granted.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: the caller continues at once and the user's answer
            // arrives later through the activity's permission result callback.
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Copies every byte of in to dst in 1 KB chunks, replacing any existing file, and takes
     * ownership of in. The nested finally closes out even when closing in throws, so neither
     * stream stays open on failure.
     */
    public void copyStream(InputStream in, File dst) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * The copy lands in the app cache under the asset's own name and is rewritten on every call,
     * so each open starts from a fresh copy of the bundled file.
     */
    public File copyAssetToCache(Context ctx, String assetName) throws IOException {
        File outFile = new File(ctx.getCacheDir(), assetName);
        AssetManager assetManager = ctx.getAssets();
        InputStream is = assetManager.open(assetName);
        copyStream(is, outFile);
        return outFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Ads Section
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // The banner loads its own request once; the interstitial requests are built separately by
        // the handlers.
        adView.loadAd(adRequest);

        //Shared Preference
        prefs = getSharedPreferences("CC", MODE_PRIVATE);
        // One editor is kept for the whole activity and reused by every handler that stores the
        // book choice.
        prefsEditor = prefs.edit();

        //Loading Dialog
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("Loading. Please wait...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // When the interstitial closes, the next ad is requested again with the last built
        // request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(adRequest);
            }
        });

        optionsLayout = findViewById(R.id.options_layout);
        readLayout = findViewById(R.id.read_layout);
        pdfSelectionLayout = findViewById(R.id.pdf_selection_layout);
        horizontalScroll = findViewById(R.id.horizontal);
        //Main Page Buttons

        findViewById(R.id.read_pdf).setOnClickListener(this);
        findViewById(R.id.btnOffice).setOnClickListener(this);
        findViewById(R.id.btnExcel).setOnClickListener(this);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton = findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        pdfList = findViewById(R.id.pdfList);
        // Turns the tapped row into a page through the parallel pageNumbers list: in the Urdu list
        // row 7 holds "6", so page index 6 opens and the title shows (7). viewMode is set directly
        // rather than through setViewMode(2), which would first render the old currentPage.
        pdfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                viewMode = 2;
                int index = Integer.parseInt(pageNumbers.get(position));
                showPage(index);
                // Assigned after showPage, so for an in-range index it matches the shown page and
                // next and previous step from it.
                currentPage = index;
                closeItem.setVisible(true);
                optionsLayout.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
                pdfSelectionLayout.setVisibility(View.GONE);
            }
        });

        //PDF Page View
        pdfView = findViewById(R.id.pdfView);
        // Swipe left steps forward and swipe right steps back, each counted as an ad action
        // exactly like the next and previous buttons; vertical swipes do nothing.
        pdfView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            @Override
            public void onSwipeLeft() {
                actionCount++;
                if (interstitialAd.isLoaded() & (actionCount > 4)) {
                    resetAdCounter();

                } else {

                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                currentPage = currentPage + 1;
                showPage(currentPage);

            }

            @Override
            public void onSwipeRight() {
                actionCount++;
                if (interstitialAd.isLoaded() & (actionCount > 4)) {
                    resetAdCounter();
                } else {
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                currentPage = currentPage - 1;
                showPage(currentPage);

            }

            @Override
            public void onSwipeBottom() {

            }


            @Override
            public void onSwipeTop() {

            }
        });

        // Since viewMode is static, this overrides any mode left by an earlier instance of the
        // activity.
        viewMode = 1;

        // Only the home screen's promotion images are wired here; the rest belong to the exit
        // dialog and are wired by showExitDialog.
        ivThirtyRoza = findViewById(R.id.ivThirtyRoza);
        ivThirtyRoza.setOnClickListener(this);
        ivJadoo = findViewById(R.id.ivJadoo);
        ivJadoo.setOnClickListener(this);
        ivEarn = findViewById(R.id.ivEarn);
        ivEarn.setOnClickListener(this);
        ivGhaibi = findViewById(R.id.ivGhaibi);
        ivGhaibi.setOnClickListener(this);
        ivTweelUmer = findViewById(R.id.ivTweelUmer);
        ivTweelUmer.setOnClickListener(this);
        ivDesiTot = findViewById(R.id.ivDesiTot);
        ivDesiTot.setOnClickListener(this);
        ivJob = findViewById(R.id.ivJob);
        ivJob.setOnClickListener(this);
        ivPunjSurah = findViewById(R.id.ivPunjSurah);
        ivPunjSurah.setOnClickListener(this);
        ivComputer = findViewById(R.id.ivComputer);
        ivComputer.setOnClickListener(this);
        sendFriendButton = findViewById(R.id.send_friend);
        sendFriendButton.setOnClickListener(this);
        ourWorkButton = findViewById(R.id.our_work);
        ourWorkButton.setOnClickListener(this);
    }

    /**
     * Starts the action count from zero again and shows the interstitial, whenever that branch is
     * taken.
     */
    public void resetAdCounter() {
        actionCount = 0;
        // show has no load check of its own; every caller tests isLoaded first.
        interstitialAd.show();
    }

    /**
     * Lets the user pick the English or Urdu book. No item listener is set, so the choice is read
     * from the dialog's list view when OK is pressed; row 0 starts checked.
     */
    public void showLanguageDialog() {
        final CharSequence[] items = {"English", "Urdu"};
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Select Language:");
        dialogBuilder.setSingleChoiceItems(items, 0, null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                actionCount++;
                // The checked row index decides the book; any value other than 0 or 1 falls
                // through the switch and does nothing.
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                switch (selectedPosition) {
                    case 0:
                        // Written before setViewMode(4) because the chapter task it starts calls
                        // openPdf, which reads this key to pick the asset.
                        prefsEditor.putString("button", "english");
                        prefsEditor.commit();
                        setViewMode(4);
                        // This dialog needs more than five actions, one more than the other
                        // handlers.
                        if (interstitialAd.isLoaded() & (actionCount > 5)) {
                            resetAdCounter();

                        } else {

                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                        }
                        break;
                    case 1:
                        prefsEditor.putString("button", "urdu");
                        prefsEditor.commit();
                        setViewMode(4);
                        if (interstitialAd.isLoaded() & (actionCount > 5)) {
                            resetAdCounter();

                        } else {

                            adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                        }
                        break;
                }
            }
        }).show();
    }

    Bitmap pageBitmap;
    BitmapDrawable pageDrawable;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent openBrowser = null;
        switch (id) {

            case R.id.read_pdf:
                // Emptied before the dialog because the chapter task started after a choice
                // appends to pageNumbers.
                chapterTitles.clear();
                pageNumbers.clear();
                showLanguageDialog();
                break;

            case R.id.previous:
                actionCount++;
                if (interstitialAd.isLoaded() & (actionCount > 4)) {
                    resetAdCounter();

                } else {

                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                // Stepping back from page 0 gives -1, which showPage wraps to the last page.
                currentPage = currentPage - 1;
                showPage(currentPage);
                break;
            case R.id.next:
                actionCount++;
                if (interstitialAd.isLoaded() & (actionCount > 4)) {
                    resetAdCounter();

                } else {

                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                // Stepping past the last page gives the page count, which showPage wraps to 0.
                currentPage = currentPage + 1;
                showPage(currentPage);
                break;

            case R.id.btnRate:
                // These buttons live in the exit dialog, so exitDialog exists by the time they are
                // tapped; it is dismissed before the store opens.
                exitDialog.cancel();
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.learn.computer.software.hardware.course"));
                break;
            case R.id.btnMoreApps:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Developer"));
                break;
            case R.id.btnExit:
                // Closes every activity in the task: finishAffinity on API 16 to 20,
                // finishAndRemoveTask from API 21, which also drops the task from recents. Below
                // API 16 nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    finishAffinity();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                }
                break;
            case R.id.btnFB:
                // The dialog is dismissed before the external page link is started.
                exitDialog.cancel();
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                startActivity(facebookIntent);
                break;
            case R.id.ivThirtyRoza:
                storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.ubqarimagazine&hl=en");
                lastIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                startActivity(lastIntent);
                break;
            case R.id.ivJadoo:
                storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.jadookailaj");
                lastIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                startActivity(lastIntent);
                break;
            case R.id.ivEarn:
                storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.easywaystoearnmoney");
                lastIntent = new Intent(Intent.ACTION_VIEW, storeUri);
                startActivity(lastIntent);
                break;

            case R.id.ivGhaibi:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.quran.wazaif.ubqari.magazine"));
                break;
            case R.id.ivTweelUmer:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.fitness.health.tips.exercise"));
                break;

            case R.id.ivDesiTot:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.desitotkay.ubqari.magazine"));
                break;
            case R.id.ivJob:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.pakistanjobsalert"));
                break;
            case R.id.ivPunjSurah:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.punjsurah"));
                break;

            case R.id.ivComputer:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.computer.course.urdu"));
                break;

            case R.id.ivMC:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.meezan.urdu.calendar.islamic.hindi.panchang"));
                break;
            case R.id.ivEng:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.learn.english.urdu.course"));
                break;
            case R.id.ivDrive:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.easywaystoearnmoney"));
                break;

            case R.id.our_work:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                break;

            case R.id.ivEarning:
                openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cytario.easywaystoearnmoney"));
                break;

            case R.id.btnOffice:
                // Office and Excel skip the chapter list; the key is saved first because
                // startReading's openPdf reads it.
                prefsEditor.putString("button", "office");
                prefsEditor.commit();
                startReading();
                break;

            case R.id.btnExcel:
                prefsEditor.putString("button", "excel");
                prefsEditor.commit();
                startReading();
                break;

            // Saves the page currently shown, taken from the view's drawable, into a LearnComputer
            // folder in external storage. The name carries a timestamp, for example
            // Computer_05-03-2020 14:07:09.png.
            case R.id.download:
                actionCount++;
                // The cast relies on the view holding the BitmapDrawable set by showPage's
                // setImageBitmap, so the saved image is the page at render size, not the zoomed
                // view.
                pageDrawable = (BitmapDrawable) pdfView.getDrawable();
                pageBitmap = pageDrawable.getBitmap();
                requestStoragePermission(MainActivity.this);
                pdfView.setDrawingCacheEnabled(false);
                // Day-month-year and 24-hour time to the second, so two saves within the same
                // second target the same file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Date date = new Date();
                try {
                    saveDir = new File(Environment.getExternalStorageDirectory() + "/LearnComputer/");
                    saveDir.mkdirs();
                    savedFile = new File(saveDir, "Computer_" + dateFormat.format(date) + ".png");
                    // Only the content Uri lookup happens here and its result is not kept;
                    // getUriForFile throws if the file is outside the provider's configured paths,
                    // which skips opening the stream and shows the exception text.
                    FileProvider.getUriForFile(this, "com.cytario.learn.computer.software.hardware.course.provider", savedFile);
                    imageStream = new FileOutputStream(savedFile);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                try {
                    // PNG is lossless, so the quality value 100 has no effect. Any failure while
                    // writing, including a stream that was never opened, lands in the catch below
                    // with a generic message.
                    pageBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
                    imageStream.flush();
                    imageStream.close();
                    Toast.makeText(getApplicationContext(), "Image saved in " + savedFile, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Please try again later..", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.share:
                // Shares a plain-text pitch with the app's store link through the system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Computer Course - Android App");
                share.putExtra(Intent.EXTRA_TEXT, "Learn complete computer course in urdu using your mobile phone now. \n" + "https://play.google.com/store/apps/details?id=com.cytario.learn.computer.software.hardware.course");
                startActivity(Intent.createChooser(share, "Share via"));
                break;

            case R.id.send_friend:
                // Sends the same text as the share button from the home screen.
                Intent friendIntent = new Intent(Intent.ACTION_SEND);
                friendIntent.setType("text/plain");
                friendIntent.putExtra(Intent.EXTRA_SUBJECT, "Computer Course - Android App");
                friendIntent.putExtra(Intent.EXTRA_TEXT, "Learn complete computer course in urdu using your mobile phone now. \n" + "https://play.google.com/store/apps/details?id=com.cytario.learn.computer.software.hardware.course");
                startActivity(Intent.createChooser(friendIntent, "Share via"));
                break;

        }
        // Only the cases that set openBrowser reach this launch.
        if (openBrowser != null) {
            startActivity(openBrowser);
        }
    }

    /**
     * Builds a new dialog from the exit_dialog layout on every call and routes its buttons and
     * images to onClick, which handles rate, more apps, exit and the promoted links. The dialog is
     * kept in exitDialog so those handlers can cancel it.
     */
    public void showExitDialog() {
        exitDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.exit_dialog, null);
        exitDialog.setView(dialogView);
        exitDialog.setCancelable(true);
        ivEng = dialogView.findViewById(R.id.ivEng);
        ivEng.setOnClickListener(this);
        ivDrive = dialogView.findViewById(R.id.ivDrive);
        ivDrive.setOnClickListener(this);
        ivEarning = dialogView.findViewById(R.id.ivEarning);
        ivEarning.setOnClickListener(this);
        ivMC = dialogView.findViewById(R.id.ivMC);
        ivMC.setOnClickListener(this);
        rateButton = dialogView.findViewById(R.id.btnRate);
        rateButton.setOnClickListener(this);
        moreAppsButton = dialogView.findViewById(R.id.btnMoreApps);
        moreAppsButton.setOnClickListener(this);
        exitButton = dialogView.findViewById(R.id.btnExit);
        exitButton.setOnClickListener(this);
        exitDialog.show();
        facebookButton = dialogView.findViewById(R.id.btnFB);
        facebookButton.setOnClickListener(this);

        LinearLayout linearLayout1 = dialogView.findViewById(R.id.LL_Ads1);
        LinearLayout linearLayout2 = dialogView.findViewById(R.id.LL_Ads2);
        int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Alternate the ad blocks by day of month
        switch (dayOfMonth % 2) {
            case 0:
                linearLayout1.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);

                break;
            case 1:

                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Nothing runs in the background; all the work happens in onPostExecute on the main thread.
     * Going through AsyncTask defers that work until the calling handler returns, and cancel(true)
     * stops a replaced run before it posts.
     */
    private class ChapterListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            ArrayList<String> chapterList = new ArrayList<String>();
            // Opens the book named by the preference; pageCount comes from the renderer this
            // creates.
            openPdf("");
            pageCount = pdfRenderer.getPageCount();
            // Titles and page indices are added in matching blocks, so chapterList position i
            // lines up with pageNumbers entry i; both books have 37 of each. Office and Excel add
            // nothing and leave the list empty, since they open through startReading.
            if (language.equals("urdu")) {
                chapterList.add("Chapter 1 - BASICS OF COMPUTER");
                chapterList.add("Types of Computer");
                chapterList.add("Types of Digital Computer");
                chapterList.add("Bit/Byte");
                chapterList.add("Hardware/Software");
                chapterList.add("Main Parts of Computer");
                chapterList.add("Monitor & Types");
                chapterList.add("Input/Output Devices");
                // These are zero-based indices for openPage, not printed page numbers.
                pageNumbers.add("0");
                pageNumbers.add("1");
                pageNumbers.add("2");
                pageNumbers.add("2");
                pageNumbers.add("3");
                pageNumbers.add("3");
                pageNumbers.add("4");
                pageNumbers.add("6");
                chapterList.add("Chapter 2 - OPERATING SYSTEM & SOFTWARE");
                chapterList.add("RAM, ROM");
                chapterList.add("Secondry Storage Devices");
                chapterList.add("CPU, Mother board");
                chapterList.add("Hard Disk");
                chapterList.add("Types of Momory");
                chapterList.add("Types of RAM");
                chapterList.add("Processor");
                chapterList.add("Sound Card/ VGA");
                chapterList.add("Modem/ Web Cam");
                chapterList.add("Floppy Disk/ CD");
                chapterList.add("Important Terms & Meanings");
                pageNumbers.add("7");
                pageNumbers.add("7");
                pageNumbers.add("7");
                pageNumbers.add("8");
                pageNumbers.add("9");
                pageNumbers.add("11");
                pageNumbers.add("11");
                pageNumbers.add("12");
                pageNumbers.add("13");
                pageNumbers.add("14");
                pageNumbers.add("15");
                pageNumbers.add("22");
                chapterList.add("MS DOS - Commands");
                chapterList.add("Printers");
                chapterList.add("Microsoft Windows, 98/2000/XP");
                chapterList.add("Desktop/Icon/Control Panel");
                chapterList.add("Device Manager/ Defragmenter");
                chapterList.add("FAT/NTFS");
                chapterList.add("Operating System & Software Installations");
                chapterList.add("MS OFFice");
                chapterList.add("MS Word");
                chapterList.add("BIOS Setup");
                chapterList.add("Internet");
                chapterList.add("Chapter 3 - NETWORKING");
                chapterList.add("LAN Installations");
                chapterList.add("Networking Cables");
                chapterList.add("Chapter 4 - TROUBLE SHOOTINGS");
                chapterList.add("Power Supply TroubleShootings");
                chapterList.add("BIOS TroubleShootings");
                pageNumbers.add("24");
                pageNumbers.add("25");
                pageNumbers.add("28");
                pageNumbers.add("29");
                pageNumbers.add("29");
                pageNumbers.add("30");
                pageNumbers.add("31");
                pageNumbers.add("35");
                pageNumbers.add("37");
                pageNumbers.add("39");
                pageNumbers.add("42");
                pageNumbers.add("45");
                pageNumbers.add("45");
                pageNumbers.add("46");
                pageNumbers.add("50");
                pageNumbers.add("51");
                pageNumbers.add("52");
            } else if (language.equals("english")) {
                chapterList.add("Chapter 1 - BASICS OF COMPUTER");
                chapterList.add("Computer");
                chapterList.add("Monitor/CPU");
                chapterList.add("Hardware/Software");
                chapterList.add("Logging On");
                chapterList.add("Desktop");
                pageNumbers.add("0");
                // A chapter heading and its first topics can share a page: rows 0 to 2 of the
                // English list all open page index 0.
                pageNumbers.add("0");
                pageNumbers.add("0");
                pageNumbers.add("1");
                pageNumbers.add("3");
                pageNumbers.add("3");
                chapterList.add("Chapter 2 - OPERATING SYSTEM & SOFTWARE");
                chapterList.add("Start Menu");
                chapterList.add("Managing Windows");
                chapterList.add("Microsoft Windows");
                chapterList.add("Keyboard Languages");
                chapterList.add("Files & Directories");
                chapterList.add("File Operations");
                chapterList.add("File Types");
                chapterList.add("File Permissions");
                pageNumbers.add("7");
                pageNumbers.add("8");
                pageNumbers.add("9");
                pageNumbers.add("11");
                pageNumbers.add("12");
                pageNumbers.add("12");
                pageNumbers.add("13");
                pageNumbers.add("14");
                pageNumbers.add("14");
                chapterList.add("Chapter 3 - COMPUTER NETWORKS");
                chapterList.add("Client & Server");
                chapterList.add("LAN, WAN");
                chapterList.add("Communication");
                chapterList.add("Voice Over IP (VoIP)");
                chapterList.add("Search Engines");
                pageNumbers.add("15");
                pageNumbers.add("15");
                pageNumbers.add("15");
                pageNumbers.add("15");
                pageNumbers.add("16");
                pageNumbers.add("16");
                chapterList.add("Chapter 4 - COMPUTER SECURITY");
                chapterList.add("Encryption");
                chapterList.add("Digital Signature");
                chapterList.add("Password Devices");
                chapterList.add("Viruses");
                chapterList.add("Trojan Horse/Keyloggers");
                pageNumbers.add("17");
                pageNumbers.add("17");
                pageNumbers.add("18");
                pageNumbers.add("19");
                pageNumbers.add("19");
                pageNumbers.add("20");
                chapterList.add("Chapter 5 - EMAILS");
                chapterList.add("Attachments");
                chapterList.add("Spam");
                chapterList.add("Phishing");
                chapterList.add("Navigation");
                chapterList.add("Data Interception");
                chapterList.add("Denial of Service (DOS)");
                chapterList.add("Firewall");
                chapterList.add("Backup");
                chapterList.add("RAID");
                pageNumbers.add("21");
                pageNumbers.add("21");
                pageNumbers.add("21");
                pageNumbers.add("22");
                pageNumbers.add("22");
                pageNumbers.add("22");
                pageNumbers.add("23");
                pageNumbers.add("23");
                pageNumbers.add("24");
                pageNumbers.add("24");
            }

            // A new adapter replaces the previous one on each run, so the list always shows the
            // latest build for the current language.
            chapterAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, chapterList);
            pdfList.setAdapter(chapterAdapter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returns at once so onPostExecute runs as soon as the main thread is free.
            return null;
        }
    }

    /**
     * Office and excel books open straight at the first page with no chapter list. Any book still
     * open is released first. The renderer is opened before showPage(0) because showPage renders
     * from it right away.
     */
    public void startReading() {
        closePdf();
        openPdf("");
        // Set directly instead of through setViewMode(2), which would first render currentPage,
        // possibly an index left from another book.
        viewMode = 2;
        showPage(0);
        // Reset after rendering so next and previous start from the first page of the new book.
        currentPage = 0;
        closeItem.setVisible(true);
        optionsLayout.setVisibility(View.GONE);
        readLayout.setVisibility(View.VISIBLE);
        pdfSelectionLayout.setVisibility(View.GONE);
    }

}
