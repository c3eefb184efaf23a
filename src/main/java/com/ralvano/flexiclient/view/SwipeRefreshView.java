/*
 * SwipyRefreshLayout subclass that adds only a context constructor and keeps the library's default
 * refresh behaviour.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class SwipeRefreshView extends SwipyRefreshLayout{

    public SwipeRefreshView(Context context) {
        super(context);
    }

}
