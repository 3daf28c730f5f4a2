/*
 * Stand-in for the support library's LinearLayoutManager (recyclerview-v7, served by no registry
 * here): a vertical list, which is how the RecyclerView stand-in lays out its rows.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Does nothing, unlike the real class, which lays out the rows.
     */
    public LinearLayoutManager(Context context) {
    }
}
