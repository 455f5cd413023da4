/*
 * Subclass of RelativePopupWindow with no members of its own.
 */
package com.prilavia.pie.view.dialog;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class CommentPopup extends RelativePopupWindow {
}
