package com.velrazo.cloudservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import cloud.CloudServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences stored = context.getSharedPreferences("userDna", 0);
    private final List<MediaPlayer> players = new ArrayList<>();
    private HttpServer cloud;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getAddress().getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://com.velrazo.cloudservice/" + R.raw.login_video)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        cloud.stop(0);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String username, String password) {
        activity.usernameLoginView.setText(username);
        activity.passwordLoginView.setText(password);
        activity.btnUserLogin.performClick();
        idle();
    }

    private boolean videoPlaying() {
        for (MediaPlayer player : players) if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        return false;
    }

    private static void post(String content, String type) throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("content", content);
        values.put("type", type);
        values.put("username", "member3");
        values.put("date", "2026-12-16");
        ServiceHandler.makePost("http://cloud.example/cloudservice/data/send_to_cloud.php", values);
    }

    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeContainer))).onRefresh();
        idle();
    }

    private int rows() {
        return activity.recyclerView.getAdapter().getItemCount();
    }

    private String row(int position) {
        RecyclerAdapter adapter = (RecyclerAdapter) activity.recyclerView.getAdapter();
        RecyclerAdapter.MyViewHolder holder = adapter.createViewHolder(activity.recyclerView, 0);
        adapter.bindViewHolder(holder, position);
        return shadowOf(holder.icon.getDrawable()).getCreatedFromResId() + " " + holder.title.getText() + " "
                + holder.username.getText() + " " + holder.date.getText() + " " + holder.feedCounter.getText();
    }

    @Test
    public void startShowsTheMainScreenUnderTheLoginDialogWithItsVideoLooping() {
        start();
        assertTrue(activity.findViewById(R.id.sharedText).isShown() && activity.findViewById(R.id.shareButton).isShown());
        assertTrue(activity.showDialog.isShowing());
        assertFalse(shadowOf(activity.showDialog).isCancelable());
        assertTrue(videoPlaying() && players.get(0).isLooping());
    }

    @Test
    public void memberLoginClosesTheDialogStopsTheVideoAndStoresTheCredentials() {
        start();
        login("member2", "PASSWORD_2");
        assertFalse(activity.showDialog.isShowing() || videoPlaying());
        assertEquals("member2", stored.getString("username", null));
        assertEquals("PASSWORD_2", stored.getString("password", null));
    }

    @Test
    public void wrongOrEmptyLoginToastsAndKeepsTheDialog() {
        start();
        login("member1", "PASSWORD_2");
        assertEquals("member1, Try Again!", ShadowToast.getTextOfLatestToast());
        login("", "");
        assertEquals(", Try Again!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.showDialog.isShowing() && stored.getAll().isEmpty());
    }

    @Test
    public void eachMemberPassesWithOnlyTheirOwnPassword() {
        UserInspector inspector = new UserInspector();
        for (int i = 1; i <= 4; i++) {
            assertTrue(inspector.BeginInspection("member" + i, "PASSWORD_" + i));
            assertFalse(inspector.BeginInspection("member" + i, "PASSWORD_" + (i % 4 + 1)));
        }
        assertFalse(inspector.BeginInspection("pilot", "PASSWORD_PILOT") || inspector.BeginInspection("MEMBER1", "password_1"));
    }

    @Test
    public void pilotLoginStartsDroneActivity() {
        start();
        login("pilot", "PASSWORD_PILOT");
        assertEquals(DroneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Drone", Robolectric.buildActivity(DroneActivity.class).setup().get().getTitle());
    }

    @Test
    public void wallShowsTheServersPostsNewestFirstWithTheirTypesIcons() throws Exception {
        post("Fix the login", "work");
        post("Team lunch?", "idea");
        start();
        assertEquals(2, rows());
        assertEquals(R.drawable.idea50 + " Team lunch? member3 2026-12-16 2", row(0));
        assertEquals(R.drawable.workprogress50 + " Fix the login member3 2026-12-16 1", row(1));
    }

    @Test
    public void unreachableServerLeavesTheWallEmpty() {
        cloud.stop(0);
        start();
        assertEquals(0, rows());
        assertTrue(activity.showDialog.isShowing());
    }

    @Test
    public void pullToRefreshShowsAPostThatArrivedSince() throws Exception {
        start();
        assertEquals(0, rows());
        post("Release is out", "done");
        refresh();
        assertEquals(R.drawable.done50 + " Release is out member3 2026-12-16 1", row(0));
    }

    @Test
    public void sharedPostsReachTheWallWithTheirTypeAndAnEmptyFieldIsRefused() throws Exception {
        start();
        login("member1", "PASSWORD_1");
        activity.shareButton.performClick();
        assertEquals("Missing Text", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.showDialog, ShadowDialog.getLatestDialog());
        share("Deploy \"v2\"\ntonight", 3, R.drawable.idea50);
        share("Report & slides", 1, R.drawable.deadline50);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(R.drawable.deadline50 + " Report & slides member1 " + today + " 2", row(0));
        assertEquals(R.drawable.idea50 + " Deploy \"v2\"\ntonight member1 " + today + " 1", row(1));
        assertEquals("", activity.sharedText.getText().toString());
        cloud.stop(0);
        share("Kept", 0, R.drawable.workprogress50);
        assertEquals("Kept Not Sent, Try Again!", activity.sharedText.getText() + " " + ShadowToast.getTextOfLatestToast());
    }

    private void share(String content, int type, int icon) {
        activity.sharedText.setText(content);
        activity.shareButton.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share with Team:", ((TextView) picker.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(5, picker.getListView().getAdapter().getCount());
        TextView item = (TextView) picker.getListView().getAdapter().getView(type, null, picker.getListView());
        assertEquals(icon, shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
        picker.getListView().performItemClick(item, type, type);
        idle();
    }

    @Test
    public void enterIsRefusedOnceTheTextHasThreeLines() {
        start();
        activity.sharedText.setText("one\ntwo");
        activity.sharedText.setSelection(7);
        for (int i = 0; i < 2; i++) activity.sharedText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("one\ntwo\n", activity.sharedText.getText().toString());
    }

    @Test
    public void offlineSaysNoInternetAtStartOnRefreshAndOnShare() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertEquals("NO INTERNET", ShadowToast.getTextOfLatestToast());
        refresh();
        activity.sharedText.setText("Hello");
        activity.shareButton.performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(activity.recyclerView);
    }

    @Test
    public void menuSettingsToastsAndQuitClearsTheStoredUserData() {
        start();
        login("member4", "PASSWORD_4");
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals("Settings", ShadowToast.getTextOfLatestToast());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_quit));
        assertTrue(stored.getAll().isEmpty());
    }

    @Test
    public void loginVideoStopsWhenTheActivityPauses() {
        start();
        controller.pause();
        assertFalse(videoPlaying());
    }

    @Test
    public void userDnaSetsGetsAndClearsValues() {
        UserDna userDna = new UserDna(context, 7, "Hotel", "member1", "12");
        assertEquals(7, stored.getInt("hid", 0));
        assertEquals("Hotel 12", userDna.getDnaValues("hname") + " " + userDna.getDnaValues("room_number"));
        userDna.setDnaValues("username", "member1");
        userDna.clearDnaValue("uname");
        assertNull(userDna.getDnaValues("uname"));
        assertEquals("member1", new UserDna(context).getDnaValues("username"));
        userDna.clearDnaAll();
        assertTrue(stored.getAll().isEmpty());
    }
}
