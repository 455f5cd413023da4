/*
 * Declares an empty activity subclass that adds nothing to the behavior of BaseActivity.
 */
package com.prilavia.pie.view.trans;

import com.base.library.BaseActivity;

public class AdminiToLesseeDetailActivity extends BaseActivity
{
}
