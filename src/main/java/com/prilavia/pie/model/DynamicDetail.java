/*
 * The detail payload for one dynamic post. The nested DynamicView carries the author fields, the
 * linked info entry (infoId, infoType, infoName), the content and image, the like state, the
 * counters and the Comment messages.
 */
package com.prilavia.pie.model;

import java.util.List;

public class DynamicDetail {



    public DynamicView dynamicView;

    public static class DynamicView {
        public String avatar;
        public String nickname;
        public String createTime;
        public String gender;
        public int userId;
        public int infoId;
        public String infoType;
        public boolean isBroker;
        public boolean liked;
        public String infoName;
        public String content;
        public String image;
        public String share;
        public int id;
        public int joinCount;
        public int forwardCount;
        public int messageCount;
        public int likedCount;
        public List<com.prilavia.pie.model.Comment> messages;
    }


}
