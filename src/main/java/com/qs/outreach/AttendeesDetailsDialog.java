/*
 * Shows one attendee's profile in a titleless dialog, filled from a JSON string passed as the
 * "details" argument. onCreateView inflates the layout, parses that string into mQSObject and then
 * calls setupUI, which binds the views, loads the avatar and fills each text field. onStart later
 * sizes the window once the dialog exists. Every field reads from mQSObject, so the argument must
 * be set before the view is created.
 */
package com.qs.outreach;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendeesDetailsDialog extends DialogFragment {
    private static final String TAG = "AttendeesDetailsDialog";

    /**
     * Returns a bare instance with no arguments; the caller attaches the "details" bundle before
     * showing it.
     */
    static AttendeesDetailsDialog newInstance() {
        AttendeesDetailsDialog f = new AttendeesDetailsDialog();

        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the holo light dialog theme before the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog, so the window sizing is skipped then.
        if (getDialog() == null)
            return;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        ViewGroup.LayoutParams p = getDialog().getWindow().getAttributes();
        // Integer division runs first, so a 1080-pixel-wide screen gives 1080/100 = 10, then 10*95
        // = 950 pixels, slightly under 95 percent.
        p.width = width/100*95;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);


        // Clears the theme's window background so that only the layout's own drawing shows around
        // the content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    View rootView;
    TextView attendeeName, jobTitle, institution, quoteText, basedText, roleText, backgroundText, enjoyText, languageText, countriesText, citiesText;
    ImageView qsAvatarImage;
    ImageButton closeButton;

    JSONObject mQSObject;

    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notice_board_attendee_details, container, false);

        context = getContext();

        Bundle arguments = getArguments();
        if (arguments != null)	{
            if (arguments.containsKey("details")) {
                String s = arguments.getString("details");
                try {
                    mQSObject = new JSONObject(s);
                    Log.d(TAG, mQSObject.toString());
                } catch (JSONException e) {
                }


            }
        }
        setupUI();
        return rootView;
    }
    private void setupUI() {
        qsAvatarImage = (ImageView) rootView.findViewById(R.id.qsAvatarImageTop);
        attendeeName = (TextView) rootView.findViewById(R.id.attendeeName);
        jobTitle = (TextView) rootView.findViewById(R.id.jobTitle);
        institution = (TextView) rootView.findViewById(R.id.institution);
        quoteText = (TextView) rootView.findViewById(R.id.quoteText);
        basedText = (TextView) rootView.findViewById(R.id.basedText);
        roleText = (TextView) rootView.findViewById(R.id.roleText);
        backgroundText = (TextView) rootView.findViewById(R.id.backgroundText);
        enjoyText = (TextView) rootView.findViewById(R.id.enjoyText);
        languageText = (TextView) rootView.findViewById(R.id.languageText);
        countriesText = (TextView) rootView.findViewById(R.id.countriesText);
        citiesText = (TextView) rootView.findViewById(R.id.citiesText);
        closeButton = (ImageButton) rootView.findViewById(R.id.closeButton);

        // Only an avatar value of exactly 1 counts as having a picture; a missing key or any other
        // value falls back to the bundled default_avatar drawable, which is looked up by name.
        Boolean userHasAvatar = mQSObject.optInt("avatar", 0) == 1;
        Integer userId = mQSObject.optInt("user_id", 0);

        if (userHasAvatar) {
            // The thumbnail address is built from user_id, which becomes 0 when the key is absent.
            String avatarURL = "https://s3-eu-west-1.amazonaws.com/cdn.qs/tap/avatars/" + userId + "_thumb.jpg";
            Glide.with(context)
                    .asBitmap()
                    .load(avatarURL)
                    .into(qsAvatarImage);
        } else {
            qsAvatarImage.setImageResource(getResources().getIdentifier("default_avatar","drawable", context.getPackageName()));
        }
        // Clips the image to the view's outline, so the picture takes the shape of the view's
        // background.
        qsAvatarImage.setClipToOutline(true);

        attendeeName.setText(mQSObject.optString("firstname", "-") + " " + mQSObject.optString("lastname", "-"));
        // optString returns "-" only for a missing key; an explicit JSON null comes back as the
        // text "null", which hides the title line instead of showing a dash.
        String jobTitleStr = mQSObject.optString("title", "-");
        if (!jobTitleStr.equals("null")) {
            jobTitle.setText(jobTitleStr);
        } else {
            jobTitle.setVisibility(View.GONE);
        }

        institution.setText(mQSObject.optString("school_name", "-"));

        buildTextView(quoteText, "motivational");
        buildTextView(basedText, "country");
        buildTextView(roleText, "role");
        buildTextView(backgroundText, "background");
        buildTextView(enjoyText, "missing");
        buildTextView(languageText, "languages");
        buildTextView(countriesText, "number");
        buildTextView(citiesText, "city");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }
    /**
     * Fills a text view from one JSON key and shows "-" both when the key is absent and when its
     * value is JSON null. Unlike the title, these views are never hidden by this code.
     */
    private void buildTextView(TextView textView, String key) {
        String string = mQSObject.optString(key, "-");
        if (!string.equals("null")) {
            textView.setText(string);
        } else {
            textView.setText("-");
        }
    }
}
