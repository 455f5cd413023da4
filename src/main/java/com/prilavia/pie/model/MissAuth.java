/*
 * Holds two flags: whether the user is already authenticated and whether they may authenticate.
 */
package com.prilavia.pie.model;

public class MissAuth {
    public boolean authenticated;//是否认证过
    public boolean canAuth;//是否可以认证
}
