/*
 * Binds a JSONArray of attendee objects to a RecyclerView, one object per row, showing avatar,
 * full name, an optional job title, school name and optional LinkedIn and Twitter buttons.
 * onCreateViewHolder inflates the row and keeps the inflated view's Context, which
 * openURLinBrowser later uses to start a browser intent when a social button is tapped.
 * onBindViewHolder reads the object at the row's position and sets a value or visibility on both
 * branches of each choice, so a reused row never keeps the previous person's data. Tapping a row's
 * details area opens AttendeesDetailsDialog through the FragmentManager, passing the object as
 * JSON text.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSAttendeesClientsRecyclerViewAdapter extends RecyclerView.Adapter<QSAttendeesClientsRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "QSAttendeesRecyclerView";
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read it live, so any change
     * to the array must be followed by a notify call on this adapter.
     */
    private JSONArray mQSArray;
    /**
     * Context given to the constructor; Glide loads are tied to it.
     */
    private Context mContext;
    /**
     * Context of the last inflated row, used only to start the browser activity; it stays null
     * until onCreateViewHolder has run once.
     */
    private Context context;
    /**
     * Begins the transaction that shows the details dialog.
     */
    FragmentManager manager;



    public QSAttendeesClientsRecyclerViewAdapter(Context c, JSONArray qsObjectArray, FragmentManager m) {
        mQSArray = qsObjectArray;
        mContext = c;
        manager = m;
    }


    public QSAttendeesClientsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notice_board_attendees_cell, parent, false);

        // Overwritten on every inflation. openURLinBrowser depends on it, so a link can open only
        // after at least one row has been created.
        context = view.getContext();

        return new QSAttendeesClientsRecyclerViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(QSAttendeesClientsRecyclerViewAdapter.ViewHolder holder,
                                 final int position) {
        try {
            // Throws JSONException if the entry is not an object; the catch below only logs, and
            // the recycled holder then keeps what it showed for its previous row.
            final JSONObject mQSObject= mQSArray.getJSONObject(position);

            //AVATAR

            Integer avatarIDint=mQSObject.optInt("avatar",0);

            // Only an avatar value of exactly 1 means a photo exists; 0, any other number, or a
            // missing key (read as 0) uses the bundled default image.
            Boolean avatarSet=avatarIDint==1;

            Integer userIDint=mQSObject.optInt("user_id",0);

            if(avatarSet==true){
                // The file name is the user id plus "_thumb.jpg", e.g. user_id 42 gives
                // "42_thumb.jpg"; a missing user_id gives "0_thumb.jpg".
                String avatarUrl = "https://avatars.example/tap/avatars/" + userIDint +  "_" + "thumb" + ".jpg";
                Glide.with(mContext)
                        .asBitmap()
                        .load(avatarUrl)
                        .into(holder.qsAvatarImage);
            }else {
                // A load still pending for the previous person is cancelled, and the default is
                // set explicitly, so a reused holder does not show that person's photo.
                Glide.with(mContext).clear(holder.qsAvatarImage);
                // The drawable is found by its name, default_avatar, at run time rather than by a
                // generated R constant.
                holder.qsAvatarImage.setImageResource(holder.itemView.getResources().getIdentifier("default_avatar", "drawable", holder.itemView.getContext().getPackageName()));
            }

            // Clips the image to the view's outline, so its shape follows the outline the layout
            // gives the view.
            holder.qsAvatarImage.setClipToOutline(true);

            //FULL NAME

            String firstname = mQSObject.optString("firstname","-");
            String lastname = mQSObject.optString("lastname","-");
            // A missing key shows as "-", so firstname Ana with no lastname shows "Ana -"; a JSON
            // null part comes back from optString as the text "null" and is shown as such.
            holder.firstName.setText(firstname + " " + lastname);


            String title = mQSObject.optString("title","-");
            // A JSON null title arrives as the text "null" and hides the view; a missing key
            // yields "-", which is shown.
            if(!title.equals("null")) {
                holder.jobTitle.setVisibility(View.VISIBLE);
                holder.jobTitle.setText(title);
            }else{
                holder.jobTitle.setVisibility(View.GONE);
            }

            String institutionName = mQSObject.optString("school_name","-");
            holder.institution.setText(institutionName);

            //LINKEDIN

            String linkedinQ =  mQSObject.optString("linkedin",null);

            Boolean linkedinQV = false;

            // A link counts only if the key is present, not JSON null (read as "null") and not
            // empty; otherwise the button is hidden.
            if( linkedinQ != null && !linkedinQ.equals("null") && linkedinQ.length() != 0) {

                linkedinQV = true;

            }

            String linkedinQUrl = null;

            if(linkedinQV) {

                linkedinQUrl = linkedinQ;

                Boolean linkedinQUrlValid = URLUtil.isHttpUrl(linkedinQUrl) || URLUtil.isHttpsUrl(linkedinQUrl);

                // links stored without a scheme get https
                if (!linkedinQUrlValid) {
                    linkedinQUrl = "https://" + linkedinQUrl;
                }

                linkedinQUrlValid = URLUtil.isValidUrl(linkedinQUrl);

                if (!linkedinQUrlValid) {

                    // INVISIBLE keeps the button's space, so rows with and without links keep the
                    // same layout.
                    holder.linkedinButton.setVisibility(View.INVISIBLE);

                }else {

                    // Final copy for the listener to capture. The listener is replaced on every
                    // bind, so a reused button opens the current person's link.
                    final String linkU=linkedinQUrl;

                    holder.linkedinButton.setVisibility(View.VISIBLE);
                    holder.linkedinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openURLinBrowser(linkU);
                        }
                    });

                }

            }else {

                holder.linkedinButton.setVisibility(View.INVISIBLE);

            }

            //TWITTER

            String twitterQ =  mQSObject.optString("twitter",null);

            Boolean twitterQV = false;

            // Same presence test and https prefixing as the LinkedIn block, applied to the twitter
            // key.
            if( twitterQ != null && !twitterQ.equals("null") && twitterQ.length() != 0) {

                twitterQV = true;

            }

            String twitterQUrl = null;

            if(twitterQV) {

                twitterQUrl = twitterQ;

                Boolean twitterQUrlValid = URLUtil.isHttpUrl(twitterQUrl) || URLUtil.isHttpsUrl(twitterQUrl);

                if (!twitterQUrlValid) {
                    twitterQUrl = "https://" + twitterQUrl;
                }

                twitterQUrlValid = URLUtil.isValidUrl(twitterQUrl);

                if (!twitterQUrlValid) {

                    holder.twitterButton.setVisibility(View.INVISIBLE);

                }else {

                    final String tweetU=twitterQUrl;

                    holder.twitterButton.setVisibility(View.VISIBLE);
                    holder.twitterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openURLinBrowser(tweetU);
                        }
                    });

                }

            }else {

                holder.twitterButton.setVisibility(View.INVISIBLE);

            }



            // The listener captures this row's object. The transaction is added to the back stack,
            // so Back dismisses the dialog and returns to the list.
            holder.showDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = manager.beginTransaction();

                    transaction.addToBackStack(null);

                    AttendeesDetailsDialog attendeesDetailsDialog;

                    Bundle bundle = new Bundle();
                    // The dialog receives the whole object as one JSON string under the key
                    // "details", not as separate fields.
                    bundle.putString("details", mQSObject.toString());

                    // Create and show the dialog.
                    attendeesDetailsDialog=AttendeesDetailsDialog.newInstance();

                    attendeesDetailsDialog.setArguments(bundle);

                    attendeesDetailsDialog.show(transaction, "AttendeesDetailsDialog");

                }

            });


        }catch(JSONException e) {
            Log.d(TAG, e.getMessage().toString());
        }

    }

    /**
     * Opens the URL with an ACTION_VIEW intent, so the system picks the app that handles it;
     * startActivity throws ActivityNotFoundException if none does.
     */
    public void openURLinBrowser(String urlQEntered) {

        Log.d(TAG,urlQEntered);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlQEntered));

        context.startActivity(browserIntent);


    }

    /**
     * Runs the same steps as the row tap listener, for a caller that already holds the attendee
     * object.
     */
    public void showDetailsDialog(JSONObject mQSObject) {

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.addToBackStack(null);

        AttendeesDetailsDialog attendeesDetailsDialog;

        Bundle bundle = new Bundle();
        bundle.putString("details", mQSObject.toString());

        // Create and show the dialog.
        attendeesDetailsDialog=AttendeesDetailsDialog.newInstance();

        attendeesDetailsDialog.setArguments(bundle);

        attendeesDetailsDialog.show(transaction, "AttendeesDetailsDialog");

    }

    @Override
    public int getItemCount() {
        return mQSArray.length();
    }

    /**
     * Looks up each row view once, when the holder is created, so binds only set values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView qsAvatarImage;
        TextView firstName;
        TextView jobTitle;
        TextView institution;
        ImageButton linkedinButton;
        ImageButton twitterButton;
        ConstraintLayout showDetailsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            qsAvatarImage = (ImageView) itemView.findViewById(R.id.qsAvatarImageTop);
            firstName = (TextView) itemView.findViewById(R.id.firstName);
            jobTitle = (TextView) itemView.findViewById(R.id.jobTitle);
            institution = (TextView) itemView.findViewById(R.id.institution);
            linkedinButton = (ImageButton) itemView.findViewById(R.id.linkedinButton);
            twitterButton = (ImageButton) itemView.findViewById(R.id.twitterButton);
            showDetailsLayout = (ConstraintLayout) itemView.findViewById(R.id.showDetailsLayout);

        }
    }

}
