package com.prilavia.pie.model;

/**
 * status is compared as a plain string; no enum maps these values.
 */
public class CompletePhoto {
    /*****id*****/
    public String id;

    /*****任务状态[UNFINISHED, NOT_COMPLETED, COMPLETED]*****/
    public String status;
}
