package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.FeedItem;

/**
 * Picks photos or videos from the device's media. Its extras: "mediatType" (image, video, audio or
 * gallery for both), "selected_list" (the items already picked, which count against the limit of
 * 10) and "fromChat". With the action "mangoapps.ACTION_PICK" a single tap picks one item. The
 * picked items return as "updated_list".
 */
public class CustomGalleryActivity extends BaseActivity implements View.OnClickListener {

    static final String[] IMAGE_PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME};
    static final String[] BUCKET_PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION};
    private static final int MAX_SELECTION = 10;
    private static final int ALBUM_REQUEST = 1201;
    /** The album the grid shows (0: all media). */
    private int bucketId;

    WeakReference<CustomGalleryActivity> activityRef;
    MediaGridAdapter2 galleryAdapter;
    boolean fromChat;
    /** Items picked before this screen opened. */
    int selectedCount;
    private ArrayList<FeedItem> preselected = new ArrayList<>();
    private String mediaType = "gallery";
    private TextView countView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.custom_gallery);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mediaType = extras.getString("mediatType", "gallery");
            fromChat = extras.getBoolean("fromChat", false);
            if (extras.getSerializable("selected_list") != null) {
                preselected = (ArrayList<FeedItem>) extras.getSerializable("selected_list");
            }
        }
        selectedCount = preselected.size();
        boolean singlePick = "mangoapps.ACTION_PICK".equals(getIntent().getAction());

        galleryAdapter = new MediaGridAdapter2(this, ImageLoader.getInstance(), !singlePick);
        GridView grid = (GridView) findViewById(ViewIds2.grid_view);
        grid.setAdapter(galleryAdapter);
        grid.setOnItemClickListener(singlePick ? new GalleryItemClickListener(this) : new GallerySelectionListener(this));
        countView = (TextView) findViewById(ViewIds2.selected_count);
        findViewById(ViewIds2.done_button).setOnClickListener(this);
        findViewById(ViewIds2.done_button).setVisibility(singlePick ? View.GONE : View.VISIBLE);
        findViewById(com.ms.engage.R.id.album_button).setOnClickListener(this);

        // The device's media are grouped into albums off the main thread; MediaLoadTask posts
        // -132 when it is done.
        ChatDataManager.bucketList.clear();
        ChatDataManager.bucketMap.clear();
        new Thread(new MediaLoadTask(this, mediaType)).start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && msg.arg1 == -132) {
            // Bucket 0 holds all media.
            MediaBucket all = ChatDataManager.bucketMap.get(0);
            galleryAdapter.setItems(all != null ? all.items : new ArrayList<FeedItem>());
            if (!preselected.isEmpty()) {
                galleryAdapter.enableSelectionMode();
                galleryAdapter.addSelectedItems(preselected);
            }
            findViewById(ViewIds2.loadingLayout).setVisibility(View.GONE);
            return;
        }
        super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.done_button) {
            access$2500(this, galleryAdapter.getSelectedItems());
        } else if (v.getId() == com.ms.engage.R.id.album_button) {
            // the device's albums (AlbumActivity, over the buckets loaded here): the one picked
            // comes back as "bucketID"
            Intent albums = new Intent(this, AlbumActivity.class);
            albums.putExtra("bucketID", bucketId);
            isNavigatingAway = true;
            startActivityForResult(albums, ALBUM_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_REQUEST && resultCode == RESULT_OK && data != null) {
            bucketId = data.getIntExtra("bucketID", 0);
            for (MediaBucket bucket : ChatDataManager.bucketList) {
                if (bucket.bucketId == bucketId) {
                    galleryAdapter.setItems(bucket.items);
                }
            }
        }
    }

    /** The first tap turns the grid's selection on. */
    static void access$2700(CustomGalleryActivity activity) {
        activity.galleryAdapter.enableSelectionMode();
    }

    /** Returns the picked items, and their kind, to the caller and closes. */
    static void access$2500(CustomGalleryActivity activity, ArrayList<FeedItem> items) {
        Intent data = new Intent();
        for (FeedItem item : items) {
            // also under the names a picked file has (its path, name, size and type), which the composer reads
            item.path = item.title;
            item.name = item.detail;
            item.size = item.body;
            item.type = item.mimeType = item.summary;
        }
        data.putExtra("updated_list", new ArrayList<>(items));
        // the kind picked, which the composer and the attachment dialog read (photos and videos alike from the whole gallery)
        data.putExtra("mimetype", "gallery".equals(activity.mediaType) ? "image/video" : activity.mediaType);
        activity.setResult(RESULT_OK, data);
        activity.isNavigatingAway = true;
        activity.finish();
    }

    /** Shows how many items are picked, out of the 10 allowed. */
    static void access$3200(CustomGalleryActivity activity, int count) {
        activity.countView.setText(String.format(activity.getString(StringIds.selected_count_format), count, MAX_SELECTION));
    }
}
