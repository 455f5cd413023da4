/*
 * Draws one emoji grid cell. It treats the string "del" as a delete key and any other string as
 * emoji text to display.
 */
package com.prilavia.pie.view.adapter;

import com.prilavia.pie.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EmojiIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EmojiIconAdapter() {
        super(R.layout.item_emoji_icon);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        // The two views are toggled in opposite directions, so exactly one of the delete icon and
        // the emoji text is shown. This also corrects whatever a recycled cell showed before.
        if (s.equals("del")) {
            holder.setGone(R.id.ivDelete, true);
            holder.setGone(R.id.tvEmoji, false);
        } else {
            holder.setText(R.id.tvEmoji, s);
            holder.setGone(R.id.ivDelete, false);
            holder.setGone(R.id.tvEmoji, true);
        }
    }
}
