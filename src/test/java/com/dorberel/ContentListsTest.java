/*
 * Drives the four list screens under Robolectric and checks them against the tab-separated files
 * in stubs/server/data. open() starts a screen with the category extras and waits for loading to
 * end, rows() lays out every list row, and tsv(), column() and shown() turn file rows and
 * on-screen text into lists compared in order. Each test begins with StandIn.start() or
 * StandIn.unreachable(); in each list the first row is free while the second raises the
 * not-subscribed alert until setPaid() writes the subscription flags.
 */
package com.dorberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.preferences_management.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 8 to 11: the content, fatwa, photo and video screens the Hajj and Umra tiles open, with
 * the stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contentListsShowTheServiceRowsOfTheirSectionCategoryAndLanguage() throws Exception {
        StandIn.start();
        // Indexed by category_num; slot 3 is null and the loop below never uses 3, so only nums 0,
        // 1, 2 and 4 are checked.
        String[] sections = {"rituals", "guides", "messages", null, "duaa"};
        // Each pair links a language setting to the lang_id its rows carry in the files, as
        // AppSettings.getLanguageNum maps them.
        String[][] languages = {{"en", "2"}, {"ar", "1"}, {"ur", "3"}};
        for (String[] language : languages) {
            AppSettings.getInstance(app).setLanguage(language[0]);
            for (int name = 0; name < 2; name++) {
                for (int num : new int[]{0, 1, 2, 4}) {
                    // 3 languages × 2 categories × 4 sections gives 24 screens, each of which must
                    // show titles (column 3) and descriptions (column 4) in file order.
                    List<View> rows = rows(open(ContentActivity.class, name, num));
                    List<String[]> data = tsv(sections[num], name, language[1]);
                    // Names the failing combination in assertion messages, e.g. "guides 1 ar".
                    String what = sections[num] + " " + name + " " + language[0];
                    assertEquals(what, column(data, 3), shown(rows, R.id.contentTitle));
                    assertEquals(what, column(data, 4), shown(rows, R.id.itemDesc));
                }
            }
        }
    }

    @Test
    public void contentRowExpandsSharesAndLaterRowsNeedPayment() throws Exception {
        StandIn.start();
        ContentActivity activity = open(ContentActivity.class, 0, 0);
        List<View> rows = rows(activity);
        // Clicking the title of row 0, a free row, expands it and shows its description.
        rows.get(0).findViewById(R.id.titleRel).performClick();
        assertTrue(rows.get(0).findViewById(R.id.itemDesc).isShown());

        rows.get(0).findViewById(R.id.descShare).performClick();
        String[] data = tsv("rituals", 0, "2").get(0);
        // The shared text joins title and description with " : ", taken from the first hajj row
        // with lang_id 2 in rituals.tsv.
        assertEquals(data[3] + " : " + data[4], sharedText(activity));

        rows.get(0).findViewById(R.id.titleRel).performClick();
        // Lets delayed main-looper work run for a second before the collapsed row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rows.get(0).findViewById(R.id.itemDesc).isShown());

        // Row 1 is paid: the click must raise the alert and leave the row collapsed.
        rows.get(1).findViewById(R.id.titleRel).performClick();
        assertNotSubscribedAlert();
        assertFalse(rows.get(1).findViewById(R.id.itemDesc).isShown());
        // Once both subscription flags are true the same click expands the row.
        setPaid();
        rows.get(1).findViewById(R.id.titleRel).performClick();
        assertTrue(rows.get(1).findViewById(R.id.itemDesc).isShown());
    }

    @Test
    public void fatwaListOpensQuestionAndAnswerAndSharesIt() throws Exception {
        StandIn.start();
        FatwaActivity activity = open(FatwaActivity.class, 0, -1);
        List<View> rows = rows(activity);
        List<String[]> data = tsv("fattwa", 0, "2");
        assertEquals(column(data, 3), shown(rows, R.id.fatwaTitle));

        rows.get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A free fatwa row opens QuestionAnswerActivity with the question from column 4, the
        // answer from column 5, and the hajj title because category_name is 0.
        assertEquals(QuestionAnswerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(data.get(0)[4], intent.getStringExtra("question"));
        assertEquals(data.get(0)[5], intent.getStringExtra("answer"));
        assertEquals(app.getString(R.string.hajj_fatwa), intent.getStringExtra("title"));
        QuestionAnswerActivity answer = Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
        answer.findViewById(R.id.share).performClick();
        // The answer screen shares question and answer joined by one space.
        assertEquals(data.get(0)[4] + " " + data.get(0)[5], sharedText(answer));

        rows.get(1).performClick();
        assertNotSubscribedAlert();
        // The null shows the paid row started no screen after its alert.
        assertNull(shadowOf(activity).getNextStartedActivity());
        setPaid();
        rows.get(1).performClick();
        assertEquals(data.get(1)[4], shadowOf(activity).getNextStartedActivity().getStringExtra("question"));
    }

    @Test
    public void photosLoadFromTheirUrlsAndTheTappedOneIsDownloadedAndShared() throws Exception {
        StandIn.start();
        PhotosActivity activity = open(PhotosActivity.class, 0, -1);
        List<View> rows = rows(activity);
        // Each photo's tag must hold the URL from column 3, in file order, once its bitmap has
        // loaded.
        assertEquals(column(tsv("photos", 0, "2"), 3), loadedImages(rows, R.id.photo));

        rows.get(1).performClick();
        assertNotSubscribedAlert();
        // The subscription check comes before the storage permission request, so the paid row
        // requests none.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        rows.get(0).performClick();
        // The free row asks for WRITE_EXTERNAL_STORAGE with request code 7; the grant is delivered
        // by hand below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clears earlier started activities so the next one taken is the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share must be an ACTION_SEND inside a chooser whose stream points to a non-empty
        // file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);

        // A download that fails shares nothing and says so.
        StandIn.unreachable();
        // With StandIn.unreachable() in effect, the same click must end in the failed_retry toast
        // and start nothing.
        rows.get(0).performClick();
        StandIn.waitFor(() -> app.getString(R.string.failed_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videosShowTitlesAndCoversOpenAndShareTheirLink() throws Exception {
        StandIn.start();
        VideosActivity activity = open(VideosActivity.class, 0, -1);
        List<View> rows = rows(activity);
        List<String[]> data = tsv("videos", 0, "2");
        assertEquals(column(data, 3), shown(rows, R.id.videoTitle));
        // Titles come from column 3 and cover URLs, read from each image's tag, from column 5.
        assertEquals(column(data, 5), loadedImages(rows, R.id.videoImage));

        rows.get(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a free video views column 4 as the intent data, and its share button sends that
        // same text.
        assertEquals(data.get(0)[4], view.getDataString());
        rows.get(0).findViewById(R.id.videoShare).performClick();
        assertEquals(data.get(0)[4], sharedText(activity));

        rows.get(1).performClick();
        assertNotSubscribedAlert();
        // Both the row click and the share button of the paid row must raise the alert, and
        // neither starts an activity.
        rows.get(1).findViewById(R.id.videoShare).performClick();
        assertNotSubscribedAlert();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listScreensSayNoInternetWithoutAConnection() throws Exception {
        StandIn.unreachable();
        try {
            for (Class<? extends Activity> screen : Arrays.asList(ContentActivity.class, FatwaActivity.class,
                    PhotosActivity.class, VideosActivity.class)) {
                Activity activity = open(screen, 0, screen == ContentActivity.class ? 0 : -1);
                // Each screen must show the centered no-internet text instead of a list.
                TextView center = activity.findViewById(R.id.centerText);
                assertEquals(screen.getSimpleName(), View.VISIBLE, center.getVisibility());
                assertEquals(app.getString(R.string.no_internet), center.getText().toString());
            }
        } finally {
            // Undoes the unreachable state even when an assertion above fails.
            StandIn.start();
        }
    }

    /** Starts a screen as its tile does (category_num only for ContentActivity) and waits for its task. */
    private <T extends Activity> T open(Class<T> screen, int name, int num) {
        Intent intent = new Intent(app, screen).putExtra("category_name", name);
        if (num >= 0) {
            intent.putExtra("category_num", num);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // centerLoading turning GONE marks the end of loading, whether rows or the no-internet
        // text follow, so tests read the screen only after the request has ended.
        StandIn.waitFor(() -> activity.findViewById(R.id.centerLoading).getVisibility() == View.GONE);
        return activity;
    }

    /** The list's rows in adapter order, after a layout pass tall enough for all of them. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row left unlaid, so a list taller
            // than the 4000-pixel pass would fail here with a NullPointerException.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** Waits until every row's image holds a bitmap; returns the URLs they were loaded from. */
    private static List<String> loadedImages(List<View> rows, int imageId) {
        List<String> urls = new ArrayList<>();
        for (View row : rows) {
            ImageView image = row.findViewById(imageId);
            StandIn.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
            urls.add((String) image.getTag());
        }
        return urls;
    }

    /** Rows of stubs/server/data/SECTION.tsv for the category (0 hajj, 1 umrah) and lang_id. */
    private static List<String[]> tsv(String section, int name, String lang) throws Exception {
        // The path is relative to the working directory the tests run from.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/data", section + ".tsv"), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        // subList starting at 1 skips the header line.
        for (String line : lines.subList(1, lines.size())) {
            // A limit of -1 keeps trailing empty fields, so an empty last column still counts;
            // row.length > 2 then drops blank lines, which split into one empty field.
            String[] row = line.split("\t", -1);
            if (row.length > 2 && row[1].equals(lang) && row[2].equals(name == 0 ? "hajj" : "umrah")) {
                rows.add(row);
            }
        }
        // At least two rows are needed because the tests use row 0 as the free row and row 1 as
        // the paid one.
        assertTrue(section + " needs several rows", rows.size() > 1);
        return rows;
    }

    private static List<String> column(List<String[]> rows, int index) {
        List<String> values = new ArrayList<>();
        for (String[] row : rows) {
            values.add(row[index]);
        }
        return values;
    }

    private static List<String> shown(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The text of the plain-text share the activity started through a chooser. */
    private static String sharedText(Activity activity) {
        // Consumes the next started activity, so one share can be read only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void assertNotSubscribedAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.not_subscribed), shadowOf(dialog).getMessage().toString());
        // Dismissing matters: getLatestAlertDialog keeps returning this dialog until a new one is
        // made, so the next call's isShowing check passes only if a fresh alert appeared.
        dialog.dismiss();
    }

    private void setPaid() {
        // commit() writes synchronously, so the flags are in place before the next click reads
        // them.
        app.getSharedPreferences(AppSettings.SUBSCRIPTION_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AppSettings.KEY_SUBSCRIBED, true).putBoolean(AppSettings.KEY_CHARGED, true).commit();
    }
}
