/*
 * Wraps each screen's layout in a shared header and keeps one reusable loading dialog. The header
 * has a back button, a title, and a right-side slot for either text or an image. Subclasses call
 * setView first: only after it do setTitle, setRightText and setRightImage change the header, and
 * header clicks reach the overridable handleHeader methods. showBar and dismissBar reuse the same
 * Dialog, which onDestroy closes if it is still showing. Each resume is reported to RefreshUtil.
 */
package com.base.library;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.pie.R;
import com.prilavia.pie.utils.RefreshUtil;

/**
 * 所有页面的基类：共用的标题栏（返回、标题、右侧文字或图片）和加载中对话框
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the activity itself, so subclasses have a Context before setView runs.
     */
    protected Context mContext;

    private View header;
    /**
     * These views are null until setView finds them, and the setters below check for that.
     */
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    /**
     * Created by the first showBar and reused by every later call.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes 0, where BaseFragment passes its own creation time.
        RefreshUtil.resuming(0);
    }

    /**
     * The layout below the shared header; the header gets the given visibility
     * (View.VISIBLE / INVISIBLE / GONE).
     */
    public void setView(@LayoutRes int layoutId, int headerVisibility) {
        // The base layout replaces any earlier content view, so a second setView rebuilds the
        // header and finds its views again.
        setContentView(R.layout.base_activity);
        header = findViewById(R.id.base_header);
        header.setVisibility(headerVisibility);
        tvTitle = findViewById(R.id.base_tv_title);
        tvRight = findViewById(R.id.base_tv_right);
        ivRight = findViewById(R.id.base_iv_right);
        // Inflated with attachToRoot true, so the page becomes a child of base_content below the
        // header.
        LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(R.id.base_content), true);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderBack();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderRightBtn();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHeaderRightImg();
            }
        });
    }

    public void setTitle(String title) {
        // Before setView there is no header, so the title goes to the activity's own title
        // instead.
        if (tvTitle != null)
            tvTitle.setText(title);
        else
            super.setTitle(title);
    }

    public void setRightText(String text) {
        // Does nothing until setView has found the header views.
        if (tvRight == null)
            return;
        tvRight.setText(text);
        tvRight.setVisibility(View.VISIBLE);
        // Text and image share one slot: showing one hides the other.
        ivRight.setVisibility(View.GONE);
    }

    public void setRightImage(@DrawableRes int resId) {
        if (ivRight == null)
            return;
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * The header's back button: closes the screen.
     */
    protected void handleHeaderBack() {
        finish();
    }

    /**
     * Empty hooks; subclasses override these two to handle clicks on the right text and the right
     * image.
     */
    protected void handleHeaderRightBtn() {
    }

    protected void handleHeaderRightImg() {
    }

    public void showBar() {
        showBar(true);
    }

    /**
     * A modal spinner; cancelable decides whether back closes it.
     */
    public void showBar(boolean cancelable) {
        // A finishing activity cannot show a dialog window, so showing is skipped.
        if (isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.base_dialog);
            progressDialog.setContentView(R.layout.base_progress);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Set on every call, so a reused dialog takes the latest cancelable value.
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissBar() {
        // Skipped while finishing; onDestroy closes the dialog in that case.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }
}
