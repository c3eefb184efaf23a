// Stand-in for SwipyRefreshLayoutDirection of swipy (com.github.orangegangsters:swipy 1.2.3), not
// served: the edge a refresh is pulled from, or the edges a SwipyRefreshLayout accepts.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
