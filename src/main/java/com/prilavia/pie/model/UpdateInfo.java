/*
 * Holds version-update data in four public fields, with no logic.
 */
package com.prilavia.pie.model;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    public int version;
    public boolean forceUpgrade;
    public String downloadPath;
    public String tips;
}
