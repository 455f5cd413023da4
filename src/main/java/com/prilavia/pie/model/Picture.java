/*
 * Holds a picture's remote url and, for a locally chosen image, its file path.
 */
package com.prilavia.pie.model;

public class Picture {
    public String url;
    public String localPath;//为了发布房源，求租单，动态校验图片大小的，如果该字段不为null，即为选择的本地图片
}
