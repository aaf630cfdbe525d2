// Stand-in for the list-video library's container (toro's im.ene.toro.widget.Container; not
// served): a RecyclerView that keeps its attached Playable holders in an ItemRegistry, restores
// their saved PlaybackState, and, when scrolling settles or the selector or data change, plays the
// players its PlayerSelector picks and pauses the rest. No video is decoded here.
package im.ene.toro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ItemIdMapper;
import unnamed.Playable;
import unnamed.PlaybackState;
import unnamed.PlayerSelector;

public class Container extends RecyclerView {

    private final ItemRegistry registry = new ItemRegistry(this);
    private final AdapterObserver observer = new AdapterObserver(this, (byte) 0);
    private final SparseArray<PlaybackState> savedStates = new SparseArray<>();
    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    private ItemIdMapper cacheManager;

    public Container(Context context) {
        this(context, null);
    }

    public Container(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        observer.setAdapter(adapter);
    }

    /**
     * Maps player orders to the adapter's items; while one is set, a whole data-set change keeps
     * the saved playback states instead of dropping them.
     */
    public final void setCacheManager(ItemIdMapper cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        if (this.playerSelector == playerSelector) return;
        this.playerSelector = playerSelector;
        dispatchSelection();
    }

    /** The managed players the filter accepts, in the registry's order. */
    @NonNull
    public final List<Playable> a(g filter) {
        List<Playable> players = new ArrayList<>();
        for (Playable player : registry.getItems()) {
            if (filter.a(player)) players.add(player);
        }
        return players;
    }

    /** a(filter) under the names the compose screen calls it by. */
    @NonNull
    public final List<Playable> filterBy(g filter) {
        return a(filter);
    }

    @NonNull
    public final List<Playable> filterPlayers(g filter) {
        return a(filter);
    }

    /** The player orders that have a saved state. */
    @NonNull
    public final Collection<Integer> b() {
        List<Integer> orders = new ArrayList<>();
        for (int i = 0; i < savedStates.size(); i++) {
            orders.add(savedStates.keyAt(i));
        }
        return orders;
    }

    /** The saved state of the player order, or a fresh one. */
    @NonNull
    public final PlaybackState a(int playerOrder) {
        PlaybackState state = savedStates.get(playerOrder);
        return state != null ? state : new PlaybackState();
    }

    public final void a(int playerOrder, @Nullable PlaybackState state) {
        if (state == null) savedStates.remove(playerOrder);
        else savedStates.put(playerOrder, state);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Playable) {
            Playable player = (Playable) holder;
            if (registry.addItem(player)) {
                registry.bindItem(player);
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Playable) {
            Playable player = (Playable) holder;
            if (registry.hasItem(player)) {
                if (player.isPlaying()) {
                    a(player.getPlayerOrder(), player.getPlaybackState());
                    player.pause();
                }
                player.release();
                registry.removeItem(player);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            for (Playable player : registry.getItems()) {
                player.onSettled();
            }
            dispatchSelection();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Playable player : registry.getItems()) {
            if (player.isPlaying()) {
                a(player.getPlayerOrder(), player.getPlaybackState());
                player.pause();
            }
            player.release();
        }
        registry.clear();
        super.onDetachedFromWindow();
    }

    /** Called by the AdapterObserver; a whole data-set change drops the saved states. */
    final void onDataSetChanged(boolean dataSetChanged) {
        if (dataSetChanged && cacheManager == null) savedStates.clear();
        post(new Runnable() {
            @Override
            public void run() {
                dispatchSelection();
            }
        });
    }

    private void dispatchSelection() {
        if (getScrollState() != SCROLL_STATE_IDLE) return;
        List<Playable> candidates = new ArrayList<>(registry.getItems());
        Collection<Playable> selected = playerSelector.select(this, candidates);
        for (Playable player : candidates) {
            if (!selected.contains(player) && player.isPlaying()) {
                a(player.getPlayerOrder(), player.getPlaybackState());
                player.pause();
            }
        }
        for (Playable player : selected) {
            if (!player.isPlaying()) player.play();
        }
    }
}
