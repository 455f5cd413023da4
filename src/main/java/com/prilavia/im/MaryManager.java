/*
 * Keeps push notices, match records and one chat tip as Gson JSON strings in shared preferences
 * under three keys. Each read parses the whole stored value and each change rewrites it, so every
 * update is a read-modify-write of the full list. Missing or unparsable data reads as an empty
 * list, or as null for the chat tip.
 */
package com.prilavia.im;

import com.prilavia.im.model.MatchInfo;
import com.prilavia.im.model.PushInfo;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MaryManager {
    private static MaryManager maryManager;
    public static MaryManager getInstance() {
        if (maryManager == null) {
            maryManager = new MaryManager();
        }
        return maryManager;
    }

    private MaryManager() {
    }

    public void setAllRead() {
        ArrayList<PushInfo> pushInfos = getMarrySays();
        // The null checks cover a stored JSON null, which Gson parses to null; that null is then
        // written back unchanged.
        if (pushInfos != null)
            for (PushInfo info : pushInfos)
                info.isRead = true;
        ArrayList<MatchInfo> infos = getMatchInfos();
        if (infos != null)
            for (MatchInfo info : infos)
                info.isRead = true;
        SharePreUtils.putString(App.getContext(), "push_info_list", new Gson().toJson(pushInfos));
        SharePreUtils.putString(App.getContext(), "push_match_list", new Gson().toJson(infos));
    }

    public void putPushInfo(PushInfo info) {
        ArrayList<PushInfo> pushInfos = getMarrySays();
        // Push notices have no size limit, unlike match records.
        pushInfos.add(info);
        SharePreUtils.putString(App.getContext(), "push_info_list", new Gson().toJson(pushInfos));
    }

    public ArrayList<PushInfo> getMarrySays() {
        ArrayList<PushInfo> pushInfos = new ArrayList<>();
        try {
            String info = SharePreUtils.getString(App.getContext(), "push_info_list");
            if (StringUtil.isNullOrEmpty(info))
                return pushInfos;
            pushInfos = new Gson().fromJson(info, new TypeToken<List<PushInfo>>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushInfos;
    }

    public void putChatTip(PushInfo pushInfo) {
        SharePreUtils.putString(App.getContext(), "chat_tips_info", new Gson().toJson(pushInfo));
    }

    public PushInfo getChatTips() {
        PushInfo info = null;
        try {
            String infos = SharePreUtils.getString(App.getContext(), "chat_tips_info");
            // Returns null when no tip was saved or when it fails to parse.
            if (StringUtil.isNullOrEmpty(infos))
                return info;
            info = new Gson().fromJson(infos, new TypeToken<PushInfo>() {
            }.getType());
        } catch (Exception e) {
        }
        return info;
    }

    public void putMatchInfo(MatchInfo info) {
        ArrayList<MatchInfo> matchInfos = getMatchInfos();
        // At exactly 30 entries the oldest, at index 0, is dropped before appending, so the list
        // stays at 30; a longer list is not trimmed.
        if (matchInfos != null && matchInfos.size() == 30)
            matchInfos.remove(0);
        matchInfos.add(info);
        SharePreUtils.putString(App.getContext(), "push_match_list", new Gson().toJson(matchInfos));
    }

    public void cleanMatchInfo() {
        // The empty string makes getMatchInfos return an empty list.
        SharePreUtils.putString(App.getContext(), "push_match_list", "");
    }

    public ArrayList<MatchInfo> getMatchInfos() {
        ArrayList<MatchInfo> matchInfos = new ArrayList<>();
        try {
            String info = SharePreUtils.getString(App.getContext(), "push_match_list");
            if (StringUtil.isNullOrEmpty(info))
                return matchInfos;
            matchInfos = new Gson().fromJson(info, new TypeToken<List<MatchInfo>>() {
            }.getType());
        } catch (Exception e) {
        }
        return matchInfos;
    }
}
