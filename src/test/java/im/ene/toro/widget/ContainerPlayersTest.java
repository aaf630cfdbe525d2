package im.ene.toro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.PlayerSelector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainerPlayersTest {

    static final class Player extends RecyclerView.ViewHolder implements ToroPlayer {
        PlaybackInfo given;
        boolean playing;
        boolean wants;

        Player(View view) {
            super(view);
        }

        @NonNull public View getPlayerView() { return itemView; }
        @NonNull public PlaybackInfo getPlaybackState() { return new PlaybackInfo(); }
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo state) { given = state; }
        public void play() { playing = true; }
        public void pause() { playing = false; }
        public boolean isPlaying() { return playing; }
        public void release() { playing = false; }
        public boolean wantsToPlay() { return wants; }
        public int getPlayerOrder() { return getAdapterPosition(); }
        public void onSettled() { }
    }

    @Test
    public void attachedPlayersGetTheirSavedStateAndTheSelectedOnePlays() {
        final List<Player> players = new ArrayList<>();
        RecyclerView.Adapter<Player> adapter = new RecyclerView.Adapter<Player>() {
            @Override
            public Player onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                Player player = new Player(view);
                players.add(player);
                return player;
            }

            @Override
            public void onBindViewHolder(Player holder, int position) {
                holder.wants = position == 2;
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        Container container = new Container(RuntimeEnvironment.getApplication());
        container.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        PlaybackInfo saved = new PlaybackInfo();
        saved.setPosition(7);
        container.savePlaybackInfo(1, saved);
        container.setAdapter(adapter);
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 100, 1000);

        assertEquals(3, container.filterBy(Container.Filter.MANAGING).size());
        Player second = (Player) container.findViewHolderForAdapterPosition(1);
        assertSame(saved, second.given);

        container.setPlayerSelector(PlayerSelector.NONE);
        container.setPlayerSelector(PlayerSelector.DEFAULT);
        List<ToroPlayer> playing = container.filterBy(Container.Filter.PLAYING);
        assertEquals(1, playing.size());
        assertSame(container.findViewHolderForAdapterPosition(2), playing.get(0));

        adapter.notifyDataSetChanged();
        assertTrue(container.getSavedPlayerOrders().isEmpty());
    }
}
