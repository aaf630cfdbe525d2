package unnamed;

import android.view.View;

/**
 * A screen whose feed rows an adapter refreshes (FeedListAdapter2's event listener). The adapter
 * only keeps the screen under this type.
 */
public interface FeedRefreshListener {
    void onCommentAction(Object item, int id, View view);

    void onReplyAction(Object item, int id, View view);
}
