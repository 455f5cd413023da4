/*
 * Shows a full-width dialog of content height with two buttons; each button calls the matching
 * listener method, if a listener is set, and then dismisses the dialog. Every constructor runs
 * initView, so the window is sized and both buttons are wired before the caller sees the dialog.
 * The listener is read at tap time, so setButtonClickListener may be called any time before a tap.
 */
package com.prilavia.pie.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.prilavia.pie.R

class GuWenSaveInfoDialog : Dialog {
    /**
     * Stored only by the Activity constructor; newInstance and the other constructors leave it
     * null.
     */
    private var mActivity: Activity? = null
    private var mDialogView: View? = null

    constructor(activity: Activity) : super(activity) {
        mActivity = activity
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        initView()
    }

    /**
     * Stays null until setButtonClickListener is called, so a tap before that only dismisses the
     * dialog.
     */
    private var listener: OnButtonClickListener? = null

    private fun initView() {
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT  //窗口高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT//窗口宽
        window!!.attributes = lp
        mDialogView = View.inflate(context, R.layout.dialog_save_find_house, null)
        setCanceledOnTouchOutside(true)
        setContentView(mDialogView!!)

        findViewById<TextView>(R.id.tvDontSave).setOnClickListener {
            listener?.noSaveClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tvToLogin).setOnClickListener {
            listener?.loginClick()
            dismiss()
        }

    }

    fun setButtonClickListener(l: OnButtonClickListener) {
        this.listener = l
    }


    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): GuWenSaveInfoDialog {
            return GuWenSaveInfoDialog(activity, R.style.MyDialog)
        }
    }

    interface OnButtonClickListener {
        fun loginClick()
        fun noSaveClick()
    }

}
