/*
 * A RecyclerView preset as a vertical list with a CommentRecommendAdapter already attached, meant
 * to sit inside another scrolling page.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.CommentRecommendAdapter;

/**
 * The recommended moments under a moment's detail: a list of numbered titles
 * (CommentRecommendAdapter, item_recommend_view).
 */
public class CommentRecommendView extends RecyclerView {

    public CommentRecommendView(Context context) {
        this(context, null);
    }

    public CommentRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the enclosing scroll container moves everything as one piece
        // and this list does not scroll on its own.
        setNestedScrollingEnabled(false);
        setAdapter(new CommentRecommendAdapter(context));
    }
}
