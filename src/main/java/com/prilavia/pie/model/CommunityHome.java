/*
 * The community home payload: a list of banners and a list of gangs. CommunityAdapter renders each
 * nested Gang as one row and opens it by its id.
 */
package com.prilavia.pie.model;

import java.util.List;

public class CommunityHome {
    public List<Banner> banners;

    public List<Gang> gangList;


    public static class Gang {
        public int id;
        public boolean isBroker;
        public int combatPower;
        public int joinCount;
        public String image;
        public String name;
        public String content;
    }

}
