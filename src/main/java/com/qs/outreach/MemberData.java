/*
 * Static entry points for the member cache: each call opens its own MemberAdapter, does one save
 * or lookup and closes it again. getMember turns the stored bytes back into a MemberStruct through
 * Gson and returns null when nothing is cached for that id.
 */
package com.qs.outreach;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MemberData {
    static MemberAdapter mAdapter;

    public static void saveMember(Context context, Integer membershipId, byte[] member) {
        mAdapter = new MemberAdapter(context);
        mAdapter.open();
        mAdapter.saveMember(membershipId, member);
        mAdapter.close();
    }

    public static MemberStruct getMember(Context context, Integer membershipId) {
        MemberStruct member = null;
        mAdapter = new MemberAdapter(context);
        mAdapter.open();
        Cursor storedMember = mAdapter.getMember(membershipId);

        if (storedMember != null) {
            byte[] data = storedMember.getBlob(storedMember.getColumnIndex(MemberAdapter.KEY_DATA));
            // The bytes are decoded with the platform default charset before JSON parsing.
            String mem = new String(data);
            Gson gson = new Gson();
            member = gson.fromJson(mem, new TypeToken<MemberStruct>(){}.getType());
            storedMember.close();
        }

        mAdapter.close();

        return member;
    }
}
