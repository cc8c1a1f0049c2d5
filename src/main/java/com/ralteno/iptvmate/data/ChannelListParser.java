/*
 * Turns a JSON channel listing into a list of channel groups, each holding playable items. parse
 * reads the whole stream, checks that status is 0, then hands each entry of the "list" array to
 * parseChannelGroup and keeps only the groups it returns. Both loops also check the inherited
 * active flag and stop as soon as it turns false. Callers read the result through getChannelGroups
 * once parse has reported success.
 */
package com.ralteno.iptvmate.data;

import android.content.Context;

import com.ralteno.iptvmate.bean.ChannelGroup;
import com.ralteno.iptvmate.bean.VodItem;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelListParser extends BaseResult {
    /**
     * Null until parse gets past its early checks; once created it may hold a partial list even
     * when parse returns false, so read it only after success.
     */
    List channelGroups;

    public ChannelListParser(Context context) {
        super(context);
    }

    /**
     * Returns null, which makes parse skip the group, when the object is missing, has no "progs"
     * array, the array is empty, no entry yields an item, or active turned false mid-loop.
     */
    private ChannelGroup parseChannelGroup(JSONObject json) {
        if (json==null||json.equals(JSONObject.NULL))return null;
        final int id = json.optInt("id");
        final String name = json.optString("name");
        final JSONArray channels = json.optJSONArray("progs");
        if (channels==null||channels.equals(JSONObject.NULL))return null;
        final int channelCount = channels.length();
        if (channelCount <= 0) {
            return null;
        }
        final List channelList = new ArrayList(channelCount);
        for (int j = 0; active && j < channelCount; j++) {
            // optJSONObject gives null for an entry that is not an object, so such an entry is
            // skipped rather than failing the whole group.
            final JSONObject jsonChannel = channels.optJSONObject(j);
            VodItem channel = null;
            if (jsonChannel != null && !jsonChannel.equals(JSONObject.NULL)) {
                final int bussId = jsonChannel.optInt("bussId");
                final int parentId = jsonChannel.optInt("parentId");
                final String channelName = jsonChannel.optString("name");
                final String image = jsonChannel.optString("image");
                final String soundUrl = jsonChannel.optString("soundUrl");
                final String videoUrl = jsonChannel.optString("videoUrl");
                channel = new VodItem(bussId, parentId, channelName, image, soundUrl, videoUrl, 1);
            }
            if (channel != null) {
                channelList.add(channel);
            }
        }
        if (!active) {
            return null;
        }
        if(channelList.isEmpty()){
            return null;
        }
        // Example: a group with three "progs" entries where one is not an object yields a group of
        // two items.
        return new ChannelGroup(id,name,channelList);
    }

    public final List getChannelGroups() {
        return channelGroups;
    }

    @Override
    protected final boolean parse(InputStream in) throws JSONException {
        boolean ok = false;
        final String json = readStreamToString(in);
        if (CommonUtils.isBlank(json)) {
            return ok;
        }
        final JSONObject root = new JSONObject(json);
        final int status = root.optInt("status");
        if (status != 0) {
            return ok;
        }
        final JSONArray groups = root.optJSONArray("list");
        if (groups==null||groups.equals(JSONObject.NULL)) {
            return ok;
        }
        final int groupCount = groups.length();
        if (groupCount <= 0) {
            return ok;
        }
        // Sized to the group count only as a capacity hint; groups that parse to null are left
        // out, so the final size can be smaller.
        channelGroups = new ArrayList(groupCount);
        for (int i=0;active && i < groupCount; i++) {
            final JSONObject jsonGroup = groups.optJSONObject(i);
            final ChannelGroup group = parseChannelGroup(jsonGroup);
            if (group != null) {
                channelGroups.add(group);
            }
        }
        if (!active) {
            return ok;
        }
        // A listing whose groups all turned out empty counts as failure, not as an empty success.
        if(channelGroups.isEmpty()){
            return ok;
        }
        ok = true;


        return ok;
    }
}
