/*
 * Runs the main screen of a shared team wall: a login dialog with a looping video opens at start,
 * a text box and share button post an entry, and a swipe-to-refresh list shows entries fetched
 * from a server. Posting goes through typePicker, which builds a key-value map and hands it to
 * SendToWallTask; when that task finishes it starts a LoadWallTask, so the list reloads after each
 * post attempt. LoadWallTask parses the server JSON into Information objects on a background
 * thread and sets a new RecyclerAdapter on the UI thread. After a member login the name and
 * password are kept in fields and saved through UserDna, and the quit menu item clears every
 * stored value.
 */
package com.velrazo.cloudservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    AlertDialog.Builder alertDialog;
    AlertDialog showDialog;
    /**
     * True from the moment the login dialog is built until a successful member login.
     */
    boolean loginDialogShown;
    Button btnUserLogin;
    TextView usernameLoginView;
    TextView passwordLoginView;
    /**
     * Set only by a successful member login; Username is then sent as the author of each new wall
     * entry.
     */
    String Username;
    String Password;
    EditText sharedText;
    ImageButton shareButton;
    /**
     * Last load started from onCreate or a swipe, checked so a swipe starts a new load only after
     * this one has FINISHED; reloads started after a post are not stored here.
     */
    LoadWallTask getWall;
    RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Server type codes indexed by the row picked in typePicker; the picker shows five rows, so
     * only the first five codes are ever sent from this screen.
     */
    static final String[] TYPES_LIST = new String[] {"work","deadline","info","idea","done","other"};
    UserDna userDna;
    /**
     * Video view inside the login dialog; assigned in LoginDialog, which onCreate calls before
     * onPause or onStop can run.
     */
    private TextureVideoView mTextureVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loginDialogShown = false;
        // UserDna is created before LoginDialog so the login handler can save credentials through
        // it.
        userDna = new UserDna(getApplication().getApplicationContext());

        //Alert Dialog for Login
        LoginDialog();


        //Share to Wall
        sharedText = (EditText) findViewById(R.id.sharedText);
        sharedText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter once the text already spans three or more displayed lines,
                // wrapped lines included; returning false lets every other key through to the
                // EditText.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) && (((EditText)v).getLineCount() >= 3)) {
                    return true;
                }
                return false;
            }
        });
        shareButton = (ImageButton) findViewById(R.id.shareButton);
        // The activity itself handles the click; see onClick.
        shareButton.setOnClickListener(this);


        //Load Wall
        if(isOnline()) {
            // If offline at start no load runs and getWall stays null, which the refresh listener
            // treats as free to load.
            getWall = new LoadWallTask();
            getWall.execute();
        }else{
            Toast.makeText(MainActivity.this, "NO INTERNET", Toast.LENGTH_LONG).show();
        }



        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a load only when none from here is running; a swipe during a running load
                // leaves the spinner on until that load's onPostExecute clears it.
                if (getWall == null || getWall.getStatus() == AsyncTask.Status.FINISHED) {
                    if(isOnline()) {
                        getWall = new LoadWallTask();
                        getWall.execute();
                    }else{
                        Toast.makeText(MainActivity.this, "NO INTERNET", Toast.LENGTH_LONG).show();
                        // The spinner is stopped here because no task will run to clear it.
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mTextureVideoView.play();
        mTextureVideoView.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTextureVideoView.stop();
    }

    //Alert dialog for type selection
    public void typePicker(){
        // Labels follow the same order as imageIDs and the first five TYPES_LIST codes; the dialog
        // hands back the row index, so row 1 (Deadline) sends type "deadline". A new label needs a
        // code and icon at the same index.
        final String[] items = new String[] {"T\u00e2che en Cours","Deadline","Information", "Une Idea", "Accomplished"};
        Integer[] imageIDs = {
                R.drawable.workprogress50,
                R.drawable.deadline50,
                R.drawable.info50,
                R.drawable.idea50,
                R.drawable.done50
        };

        ListAdapter adapter = new ArrayAdapterWithIcon(MainActivity.this, items, imageIDs);

        new AlertDialog.Builder(this).setTitle("Share with Team:")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Local day of the device, year-month-day with no time part.
                        String timeStamp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                        // LoadWallTask later reads content, type, username and date back from the
                        // server under these same names.
                        Map< String, Object > keyValuePairs = new HashMap<>();
                        keyValuePairs.put( "content", sharedText.getText().toString() );
                        keyValuePairs.put( "type", TYPES_LIST[item] );
                        keyValuePairs.put( "username", Username );
                        keyValuePairs.put( "date", timeStamp );

                        // Spinner turned on here is turned off in SendToWallTask.onPostExecute.
                        swipeContainer.setRefreshing(true);
                        SendToWallTask sendToWall = new SendToWallTask();
                        sendToWall.execute(keyValuePairs);
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.shareButton:
                if(isOnline()) {
                    // Empty text is rejected before the picker opens; text of only spaces still
                    // passes.
                    if(sharedText.length()>0){
                        typePicker();
                    }else{
                        Toast.makeText(MainActivity.this, "Missing Text", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(MainActivity.this, "NO INTERNET", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * function to verify if there's internet connection
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; a connecting network also counts as online,
        // so a request can still fail after this returns true.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Settings only shows a toast.
                Toast.makeText(getApplicationContext(), "Settings", Toast.LENGTH_LONG).show();
                break;
            case R.id.action_quit:
                // Removes every saved preference, the stored name and password included, before
                // closing the activity.
                userDna.clearDnaAll();
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * function to display the login dialog with a looping background video
     */
    public void LoginDialog() {

        loginDialogShown = true;
        alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_login, null);

        // Resource URI for the raw login video packaged in the app.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.login_video);
        mTextureVideoView = (TextureVideoView) dialoglayout.findViewById(R.id.cropTextureView);
        mTextureVideoView.stop();
        mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
        mTextureVideoView.setDataSource(MainActivity.this, uri);
        // Looping keeps the video running for as long as the dialog is open.
        mTextureVideoView.setLooping(true);
        mTextureVideoView.play();



        usernameLoginView = (TextView) dialoglayout.findViewById(R.id.usernameLoginView);
        passwordLoginView = (TextView) dialoglayout.findViewById(R.id.passwordLoginView);
        btnUserLogin = (Button) dialoglayout.findViewById(R.id.btnLogin);

        btnUserLogin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                UserInspector userInspector = new UserInspector();

                //get the temp username and password
                String tempUsername = usernameLoginView.getText().toString();
                String tempPassword = passwordLoginView.getText().toString();

                /**
                 * check BeginInspection on class UserInspector.
                 *
                 * On success the credentials are stored and the dialog is closed.
                 */

                if (userInspector.BeginInspection(tempUsername, tempPassword)) {

                    // On a member match the video is stopped, the credentials are kept and saved,
                    // and then the dialog is dismissed; this is the only path that closes it,
                    // since it is not cancelable.
                    loginDialogShown = false;
                    mTextureVideoView.play();
                    mTextureVideoView.stop();
                    Username = tempUsername;
                    Password = tempPassword;
                    userDna.setDnaValues("username", Username);
                    userDna.setDnaValues("password", Password);
                    showDialog.dismiss();

                }else if (tempUsername.equals("pilot") && tempPassword.equals("PASSWORD_PILOT")){

                    // A second fixed pair opens DroneActivity on top; the login dialog stays open
                    // and loginDialogShown stays true.
                    Intent droneActivity = new Intent(MainActivity.this, DroneActivity.class);
                    startActivity(droneActivity);

                }else{

                    // Any other pair leaves the dialog open with the typed name echoed in the
                    // message.
                    Toast.makeText(MainActivity.this, tempUsername + ", Try Again!", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.setView(dialoglayout);
        // Back presses and outside taps cannot close the dialog.
        alertDialog.setCancelable(false);
        // show() returns the dialog, kept so the login handler can dismiss it.
        showDialog = alertDialog.show();

    }

    /**
     * Async Task to post data to the Wall using the Service Handler, then reload the Wall
     * */

    class SendToWallTask extends AsyncTask< Map< String, Object>, Void, Void > {
        /**
         * Stays false unless makePost returns without throwing; read on the UI thread in
         * onPostExecute.
         */
        boolean sent;

        @Override
        protected Void doInBackground(Map<String, Object>... params) {
            try {
                // Making a request Send Post Data To Wall
                ServiceHandler.makePost("http://cloud.example/cloudservice/data/send_to_cloud.php", params[0]);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The reload runs whether or not the post went through, and it is not stored in
            // getWall, so a swipe can start another load alongside it.
            LoadWallTask reloadWall = new LoadWallTask();
            reloadWall.execute();
            swipeContainer.setRefreshing(false);
            // Text is cleared only on success, so a failed post can be retried without retyping.
            if (sent) sharedText.setText("");
            else Toast.makeText(MainActivity.this, "Not Sent, Try Again!", Toast.LENGTH_LONG).show();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches the wall on a background thread and turns the shared_list JSON array into
     * Information objects for the RecyclerView.
     */
    class LoadWallTask extends AsyncTask<Void, Void, List<Information>> {
        ServiceHandler sh;
        String resultStr;
        JSONObject jObject;

        @Override
        protected void onPreExecute() {
            // Looked up on the UI thread before each load because onPostExecute sets the adapter
            // on it.
            recyclerView = (RecyclerView) findViewById(R.id.drawerList);
            super.onPreExecute();
        }

        @Override
        protected List<Information> doInBackground(Void... params) {

            List<Information> data = new ArrayList<>();
            sh = new ServiceHandler();
            resultStr = "";
            try {
                // Expects an object whose shared_list array holds entries with type, content,
                // date, username and an integer feedCounter; a missing key or bad JSON throws, and
                // the result becomes null rather than a partial list.
                resultStr = sh.makeCall().toString();
                jObject = new JSONObject(resultStr);
                JSONArray cloudArray = jObject.getJSONArray("shared_list");
                for(int i=0; i<cloudArray.length(); i++) {
                    JSONObject cloudObject = cloudArray.getJSONObject(i);
                    Information current = new Information();

                    current.type = cloudObject.getString("type");
                    // A type with no case, such as "other", leaves iconId at 0, the int default.
                    switch (cloudObject.getString("type")) {
                        case "work":
                            current.iconId = R.drawable.workprogress50;
                            break;
                        case "deadline":
                            current.iconId = R.drawable.deadline50;
                            break;
                        case "info":
                            current.iconId = R.drawable.info50;
                            break;
                        case "idea":
                            current.iconId = R.drawable.idea50;
                            break;
                        case "done":
                            current.iconId = R.drawable.done50;
                            break;
                    }

                    current.title = cloudObject.getString("content");
                    current.date = cloudObject.getString("date");
                    current.username = cloudObject.getString("username");
                    current.feedCounter = cloudObject.getInt("feedCounter");
                    data.add(current);
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }

            return data;
        }

        @Override
        protected void onPostExecute(List<Information> result) {
            super.onPostExecute(result);
                // A new adapter and layout manager are set on every load, replacing the whole list
                // instead of updating it.
                adapter = new RecyclerAdapter(MainActivity.this, result);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                // Clears the spinner started by a swipe or by typePicker.
                swipeContainer.setRefreshing(false);

        }
    }
}
