/*
 * Static helpers over Android system services and intents: opening the dialer, showing and hiding
 * the soft keyboard, reading the status bar height, making terms in a TextView clickable, and
 * opening or installing a file. Both clickable-text entry points build their spans in setSpans.
 * The first one also shares a one-element flag between the spans and the view's own click
 * listener, so a span click is not reported a second time as a text click. installApk does not
 * check install permission itself; checkInstallPermission answers that separately.
 */
package com.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

/**
 * 系统相关工具：拨号、软键盘、可点击文字、安装包
 */
public class AndroidUtil {

    /** The tag a click on the text outside every term carries. */
    public static final String TEXT_CLICK = "textClick";

    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills the number into the dialer, so no call permission is needed;
        // NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void closeSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the given field's window token; a null field does nothing.
        if (imm != null && editText != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        // getCurrentFocus is null when no view has focus, and then nothing is hidden.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The field has to be focusable and focused before showSoftInput, which targets the
        // focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension, or gives 0 when that resource does not
        // exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Colours each term (first occurrence) and makes it clickable: the listener gets the view
     * with the term as its tag. A click elsewhere on the text gets the tag "textClick".
     */
    public static void setTextClickableSpan(TextView tv, String text, int color, final View.OnClickListener listener, String... terms) {
        // A one-element array, so the anonymous span listeners and the view listener can share one
        // mutable flag.
        final boolean[] spanClicked = {false};
        setSpans(tv, text, color, listener, terms, false, spanClicked);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the span's click runs first; the view's own click then only resets the flag
                if (spanClicked[0]) {
                    spanClicked[0] = false;
                    return;
                }
                // The listener tells this click from a span click by the tag; a span click leaves
                // the tag set to its term.
                v.setTag(TEXT_CLICK);
                listener.onClick(v);
            }
        });
    }

    /**
     * Like setTextClickableSpan, for every occurrence of each term, and without a listener for the
     * rest of the text.
     */
    public static void setTextClickableSpanV2(TextView tv, String text, int color, View.OnClickListener listener, String... terms) {
        // A fresh flag is passed because no view click listener here ever reads or resets it.
        setSpans(tv, text, color, listener, terms, true, new boolean[1]);
    }

    private static void setSpans(TextView tv, String text, final int color, final View.OnClickListener listener,
                                 String[] terms, boolean all, final boolean[] spanClicked) {
        if (text == null)
            text = "";
        SpannableString ss = new SpannableString(text);
        if (terms != null) {
            for (final String term : terms) {
                // Empty terms are skipped because indexOf("") matches at every index, so with all
                // set the search would never move past start.
                if (term == null || term.isEmpty())
                    continue;
                int start = text.indexOf(term);
                while (start >= 0) {
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            spanClicked[0] = true;
                            widget.setTag(term);
                            listener.onClick(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, start, start + term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next search starts after the match, so matches do not overlap: term "aa"
                    // in "aaaa" is spanned at 0 and 2, and only at 0 without all.
                    start = all ? text.indexOf(term, start + term.length()) : -1;
                }
            }
        }
        tv.setText(ss);
        // Without LinkMovementMethod the spans would not receive clicks; highlight colour 0
        // removes the pressed background on a span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(0);
    }

    /**
     * From Android 8 the user must allow this app to install packages; if not yet allowed, the
     * settings page opens and false is returned.
     */
    public static boolean checkInstallPermission(Context context) {
        // The OR short-circuits, so canRequestPackageInstalls, which was added in Android 8, is
        // only called on 8 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls())
            return true;
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static void installApk(Context context, File apk) {
        openFile(context, apk, "application/vnd.android.package-archive");
    }

    public static void openFile(Context context, File file) {
        String name = file.getName().toLowerCase();
        openFile(context, file, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "*/*");
    }

    private static void openFile(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }
}
