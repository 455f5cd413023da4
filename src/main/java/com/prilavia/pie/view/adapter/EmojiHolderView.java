/*
 * Renders one page of an emoji picker inside a ConvenientBanner. createView must run first,
 * because it inflates the layout and captures the RecyclerView. UpdateUI then lays the page's
 * emoji strings out in a fixed 8-column grid through a fresh EmojiIconAdapter. A click on a cell
 * passes that cell's string to the registered OnClickListener.
 */
package com.prilavia.pie.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.prilavia.pie.R;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EmojiHolderView implements Holder<List<String>> {

    RecyclerView rvEmoji;
    Context context;
    /**
     * Optional; clicks are ignored while it is null.
     */
    OnClickListener listener;
    EmojiIconAdapter emojiIconAdapter;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.holder_emoji, null);
        rvEmoji = (RecyclerView) view.findViewById(R.id.rvEmoji);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, final List<String> emojis) {
        // Vertical scrolling is disabled so the grid stays a fixed page inside the swiping banner.
        rvEmoji.setLayoutManager(new GridLayoutManager(context, 8) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Appends the "del" sentinel to the caller's list itself. The contains check keeps
        // repeated binds of the same page from adding a second "del".
        if (!emojis.contains("del")) emojis.add("del");

        emojiIconAdapter = new EmojiIconAdapter();
        rvEmoji.setAdapter(emojiIconAdapter);
        emojiIconAdapter.replaceData(emojis);
        emojiIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The "del" cell reaches the listener as the literal string "del", so the listener
                // has to treat that value as a delete action.
                if (listener != null) listener.onClick(emojis.get(position));
            }
        });

    }

    public interface OnClickListener {
        void onClick(String emoji);
    }
}
