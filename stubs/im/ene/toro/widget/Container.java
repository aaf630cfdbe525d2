// Stand-in for toro's Container (not served): a RecyclerView that keeps its attached ToroPlayer
// holders in an ItemRegistry, restores their saved PlaybackInfo, and, when scrolling settles or the
// selector or data change, plays the players its PlayerSelector picks and pauses the rest. No video
// is decoded here.
package im.ene.toro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ItemIdMapper;

public class Container extends RecyclerView {

    private final ItemRegistry registry = new ItemRegistry(this);
    private final AdapterObserver observer = new AdapterObserver(this, (byte) 0);
    private final SparseArray<PlaybackInfo> savedStates = new SparseArray<>();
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
    public final List<ToroPlayer> filterBy(Filter filter) {
        List<ToroPlayer> players = new ArrayList<>();
        for (ToroPlayer player : registry.getItems()) {
            if (filter.accept(player)) players.add(player);
        }
        return players;
    }

    /** filterBy(filter) under the name the compose screen also calls it by. */
    @NonNull
    public final List<ToroPlayer> filterPlayers(Filter filter) {
        return filterBy(filter);
    }

    /** The player orders that have a saved state. */
    @NonNull
    public final Collection<Integer> getSavedPlayerOrders() {
        List<Integer> orders = new ArrayList<>();
        for (int i = 0; i < savedStates.size(); i++) {
            orders.add(savedStates.keyAt(i));
        }
        return orders;
    }

    /** The saved state of the player order, or a fresh one. */
    @NonNull
    public final PlaybackInfo getPlaybackInfo(int playerOrder) {
        PlaybackInfo state = savedStates.get(playerOrder);
        return state != null ? state : new PlaybackInfo();
    }

    public final void savePlaybackInfo(int playerOrder, @Nullable PlaybackInfo state) {
        if (state == null) savedStates.remove(playerOrder);
        else savedStates.put(playerOrder, state);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            ToroPlayer player = (ToroPlayer) holder;
            if (registry.addItem(player)) {
                registry.bindItem(player);
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            ToroPlayer player = (ToroPlayer) holder;
            if (registry.hasItem(player)) {
                if (player.isPlaying()) {
                    savePlaybackInfo(player.getPlayerOrder(), player.getPlaybackState());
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
            for (ToroPlayer player : registry.getItems()) {
                player.onSettled();
            }
            dispatchSelection();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ToroPlayer player : registry.getItems()) {
            if (player.isPlaying()) {
                savePlaybackInfo(player.getPlayerOrder(), player.getPlaybackState());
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
        List<ToroPlayer> candidates = new ArrayList<>(registry.getItems());
        Collection<ToroPlayer> selected = playerSelector.select(this, candidates);
        for (ToroPlayer player : candidates) {
            if (!selected.contains(player) && player.isPlaying()) {
                savePlaybackInfo(player.getPlayerOrder(), player.getPlaybackState());
                player.pause();
            }
        }
        for (ToroPlayer player : selected) {
            if (!player.isPlaying()) player.play();
        }
    }

    /** Picks players: PLAYING those that play, MANAGING every managed player. */
    public interface Filter {

        Filter PLAYING = new Filter() {
            @Override
            public boolean accept(ToroPlayer player) {
                return player.isPlaying();
            }
        };

        Filter MANAGING = new Filter() {
            @Override
            public boolean accept(ToroPlayer player) {
                return true;
            }
        };

        boolean accept(ToroPlayer player);
    }
}
