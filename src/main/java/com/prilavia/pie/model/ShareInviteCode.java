/*
 * The invite-share payload: a QR code image, an invitation message and a list of RewardInfo
 * entries.
 */
package com.prilavia.pie.model;

import java.util.List;

public class ShareInviteCode {
    public String qrcode;//string	二维码图片
    public String message;//string邀请说明
    public List<RewardInfo> dynamic;//RewardInfodynamic动态
}
