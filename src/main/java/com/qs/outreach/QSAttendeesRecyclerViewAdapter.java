/*
 * Binds a JSONArray of people to a RecyclerView using the qs cell layout, showing avatar, first
 * and last name in separate views, and LinkedIn and Twitter buttons. The flow matches the
 * attendee-cell adapter: onCreateViewHolder records the inflated view's Context for
 * openURLinBrowser, onBindViewHolder reads the JSON object at the position and sets each view, and
 * tapping the details area shows AttendeesDetailsDialog with the object as JSON text. Unlike that
 * adapter, it hides missing or rejected links with GONE, so their buttons give up their space in
 * the row.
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

public class QSAttendeesRecyclerViewAdapter extends RecyclerView.Adapter<QSAttendeesRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "QSAttendeesRecyclerView";
    /**
     * Kept by reference; the item count and bound rows follow the array's current contents, so
     * changes to it need a notify call on this adapter.
     */
    private JSONArray mQSArray;
    private Context mContext;
    /**
     * Context of the last inflated row, used only by openURLinBrowser; it is null until
     * onCreateViewHolder has run.
     */
    private Context context;
    FragmentManager manager;



    public QSAttendeesRecyclerViewAdapter(Context c, JSONArray qsObjectArray, FragmentManager m) {
        mQSArray = qsObjectArray;
        mContext = c;
        manager = m;
    }


    public QSAttendeesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                               int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notice_board_qs_cell, parent, false);

        // Overwritten on each inflation, so links can open only after a row exists.
        context = view.getContext();

        return new QSAttendeesRecyclerViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(QSAttendeesRecyclerViewAdapter.ViewHolder holder,
                                 final int position) {
        try {
            // A non-object entry throws JSONException; the catch only logs, leaving the reused
            // holder showing its previous row.
            final JSONObject mQSObject= mQSArray.getJSONObject(position);

            //AVATAR

            Integer avatarIDint=mQSObject.optInt("avatar",0);

            // Only the value 1 means a stored photo; a missing key reads as 0 and selects the
            // default drawable.
            Boolean avatarSet=avatarIDint==1;

            Integer userIDint=mQSObject.optInt("user_id",0);

            if(avatarSet==true){
                // The file name is user_id followed by "_thumb.jpg", e.g. "42_thumb.jpg" for user
                // 42; the full URL is also logged.
                String avatarUrl = "https://avatars.example/tap/avatars/" + userIDint +  "_" + "thumb" + ".jpg";
                Log.d(TAG, avatarUrl);
                Glide.with(mContext)
                        .asBitmap()
                        .load(avatarUrl)
                        .into(holder.qsAvatarImage);
            }else {
                // Cancels a load still pending for the row this holder showed before.
                Glide.with(mContext).clear(holder.qsAvatarImage);
                // The default is looked up by the name default_avatar at run time.
                holder.qsAvatarImage.setImageResource(holder.itemView.getResources().getIdentifier("default_avatar", "drawable", holder.itemView.getContext().getPackageName()));
            }

            holder.qsAvatarImage.setClipToOutline(true);

            //FIRST NAME

            String firstname = mQSObject.optString("firstname","-");
            // A missing key shows "-"; a JSON null comes back from optString as the text "null"
            // and is displayed.
            holder.firstName.setText(firstname);

            //LAST NAME

            String lastname = mQSObject.optString("lastname","-");
            holder.lastName.setText(lastname);

            //LINKEDIN

            String linkedinQ =  mQSObject.optString("linkedin",null);

            Boolean linkedinQV = false;

            // A link needs the key present, not JSON null (read as "null"), and non-empty; any
            // other case hides the button.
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

                    // GONE removes the button from layout, so the remaining views close up.
                    holder.linkedinButton.setVisibility(View.GONE);

                }else {

                    // Final copy for the click listener; the listener is replaced on each bind, so
                    // a reused button opens the current row's link.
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

                holder.linkedinButton.setVisibility(View.GONE);

            }

            //TWITTER

            String twitterQ =  mQSObject.optString("twitter",null);

            Boolean twitterQV = false;

            // Twitter goes through the same presence test and https prefixing as LinkedIn.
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

                    holder.twitterButton.setVisibility(View.GONE);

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

                holder.twitterButton.setVisibility(View.GONE);

            }



            // Captures this row's object; the dialog transaction is added to the back stack, so
            // Back returns to the list.
            holder.showDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = manager.beginTransaction();

                    transaction.addToBackStack(null);

                    AttendeesDetailsDialog attendeesDetailsDialog;

                    Bundle bundle = new Bundle();
                    // The whole object travels as one JSON string under "details".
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
     * Starts an ACTION_VIEW intent for the URL through the stored row Context; startActivity
     * throws ActivityNotFoundException if no app handles it.
     */
    public void openURLinBrowser(String urlQEntered) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlQEntered));

        context.startActivity(browserIntent);


    }

    @Override
    public int getItemCount() {
        return mQSArray.length();
    }

    /**
     * Looks up each row view once at creation so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView qsAvatarImage;
        TextView firstName;
        TextView lastName;
        ImageButton linkedinButton;
        ImageButton twitterButton;
        ConstraintLayout showDetailsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            qsAvatarImage = (ImageView) itemView.findViewById(R.id.qsAvatarImageTop);
            firstName = (TextView) itemView.findViewById(R.id.firstName);
            lastName = (TextView) itemView.findViewById(R.id.lastName);
            // This layout's id is linkedInButton with a capital I, unlike the attendees cell
            // layout's linkedinButton.
            linkedinButton = (ImageButton) itemView.findViewById(R.id.linkedInButton);
            twitterButton = (ImageButton) itemView.findViewById(R.id.twitterButton);
            showDetailsLayout = (ConstraintLayout) itemView.findViewById(R.id.showDetailsLayout);

        }
    }

}
