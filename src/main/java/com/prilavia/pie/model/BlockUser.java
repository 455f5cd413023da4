package com.prilavia.pie.model;

/**
 * 判断当前是否被拉黑
 */

public class BlockUser {
    /*****黑名单：双向：都不能聊天OR单向：当前yonghu拉黑对方，则不能聊天*****/
    public boolean blocked;
}
