/*
 * Describes one home-screen icon: its label, redirect type, background image and search condition,
 * plus a separate serializable UrlParams holder with a rent range and a flag.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class HomeIcons {
    public String text;

    public String redirectType;

    public String backgroundImg;

    public SearchCondition searchCondition;

    public static class UrlParams implements Serializable {
        public String startRent;
        public String endRent;
        public int isAdministrators;
    }

}
