/*
 * Copies the database on every create, then, on a fresh start only, route() reads the launch
 * intent. A user who is not signed in gets the sign-in dialog. Its button posts the credentials
 * through the shared Volley queue; on a JSON reply it stores the login preferences, sends the FCM
 * token and shows the event list. A signed-in user goes to the tap screen, a seminar screen (from
 * the intent or the saved seminar mode) or the event list, and show() places each one in
 * fragment_container.
 */
package com.qs.outreach;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: copies the database, signs the user in, then shows the events. Intents from
 * HandleNFCActivity open the tap or seminar screen, or NoEventChosenActivity.
 */
public class MainActivity extends AppCompatActivity implements EventStreamFragment.OnFragmentInteractionListener {

    UserDefaults userDefaults = new UserDefaults();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DBUtilities.copyDatabase(this);
        // After recreation the fragment manager restores the fragment that was shown, so routing
        // again would replace it.
        if (savedInstanceState == null) {
            route(getIntent());
        }
    }

    private void route(Intent intent) {
        // Routing goes on after this start, so a fragment is still placed under
        // NoEventChosenActivity.
        if ("NO EVENT".equals(intent.getStringExtra("ERROR"))) {
            startActivity(new Intent(this, NoEventChosenActivity.class));
        }
        // Sign-in comes before the screen choice, and a successful sign-in always shows the event
        // list. The TAP or SEMINAR extras of this intent are not used then.
        if (!userDefaults.getBooleanPreference(this, "signedIn")) {
            showSignIn();
            return;
        }
        String screen = intent.getStringExtra("fragment");
        Bundle bundle = new Bundle();
        // A missing eventID extra gives 0.
        bundle.putInt("eventID", intent.getIntExtra("eventID", 0));
        if ("TAP".equals(screen)) {
            bundle.putInt("cardID", intent.getIntExtra("cardID", 0));
            if (intent.hasExtra("TIMENOTVALID")) {
                bundle.putString("TIMENOTVALID", intent.getStringExtra("TIMENOTVALID"));
            }
            show(new MainTapFragment(), bundle);
        } else if ("SEMINAR".equals(screen)) {
            show(new SeminarModeFragment(), bundle);
        } else if (screen == null && userDefaults.getBooleanPreference(this, "isSeminar")) {
            // Replaces the intent's event id with the one saved when seminar mode was turned on.
            bundle.putInt("eventID", userDefaults.getIntegerPreference(this, "seminarModeEventId"));
            show(new SeminarModeFragment(), bundle);
        } else {
            show(new EventStreamFragment(), null);
        }
    }

    private void show(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        // Reusing the tag means each call swaps out the previous main fragment; commit() runs the
        // change on a later pass of the main loop.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "MainEventFragment").commit();
    }

    /**
     * Built in code like MainTapFragment's seminar PIN dialog; it stays open until the server
     * accepts the email and password.
     */
    private void showSignIn() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText emailField = new EditText(this);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText passwordField = new EditText(this);
        passwordField.setHint("Password");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(emailField);
        layout.addView(passwordField);

        // The builder needs a positive button for the dialog to create one, but its listener does
        // nothing. The button's click is replaced after show(), which stops the default dismiss so
        // the dialog stays up on empty fields or a failed sign-in.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Sign in")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("SIGN IN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
        // getButton returns null before show(), so this must come after it.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                // Email is checked first, so only one field shows an error per click.
                if (email.isEmpty()) {
                    emailField.setError("You must enter your email");
                } else if (password.isEmpty()) {
                    passwordField.setError("You must enter your password");
                } else {
                    signIn(dialog, email, password);
                }
            }
        });
    }

    private void signIn(final AlertDialog dialog, final String username, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        MyStringRequest request = new MyStringRequest(params, Request.Method.POST, UrlUtilities.returnURLs("SIGNIN"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON object, or that setUpLoginPreferences
                            // rejects with JSONException, leaves the dialog open with a toast.
                            userDefaults.setUpLoginPreferences(MainActivity.this, new JSONObject(response), username, password);
                        } catch (JSONException e) {
                            Toast.makeText(MainActivity.this, "Sign in failed", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Dismissed only after the preferences are stored, so the token send and
                        // the event list see a signed-in user.
                        dialog.dismiss();
                        FCMToken.sendTokenToQS(MainActivity.this);
                        show(new EventStreamFragment(), null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error (network, timeout, error status) only shows a toast;
                        // the dialog stays for another try.
                        Toast.makeText(MainActivity.this, "Sign in failed: check your email and password", Toast.LENGTH_LONG).show();
                    }
                });
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
