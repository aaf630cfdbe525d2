package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.ViewIds2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.NameValuePair2;

/**
 * GIF picker: pages of 16 GIFs from the server's trending list (the default tab), a search, or
 * the recently sent GIFs. A tapped GIF is previewed; send returns it as "captured_list".
 */
public class GifListActivity extends EngageBaseActivity {

    public static final String TAG = "GifListActivity";

    /** The tabs: trending from the server, search results, recently sent. */
    public final int capturedMode = 0, searchMode = 1, trendingMode = 2;
    public int tabMode = capturedMode;

    public ArrayList<NameValuePair2> searchResults = new ArrayList<NameValuePair2>();
    public ArrayList<NameValuePair2> trendingResults = new ArrayList<NameValuePair2>();
    public ArrayList<NameValuePair2> teamMembers;
    public ArrayList<FeedItem> capturedList = new ArrayList<FeedItem>();

    /** Page counts of the tabs (Integer.MAX_VALUE while more can be loaded) and the shown page. */
    public int currentPage, pageCount, savedPage = Integer.MAX_VALUE, minIndex = Integer.MAX_VALUE;
    /** Paging position the server returned for the next batch. */
    public String nextPos = "0";
    public String conversationId;
    public boolean fromShare, needsRefresh;

    public View prevButton, nextButton;
    public EditText searchEditText;
    public ViewPager viewPager;
    public GifPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.gif_list_activity);
        Intent intent = getIntent();
        fromShare = intent.getBooleanExtra("fromShare", false);
        conversationId = intent.getStringExtra("convId");
        viewPager = (ViewPager) findViewById(ViewIds2.view_pager);
        prevButton = findViewById(ViewIds2.prevButton);
        nextButton = findViewById(ViewIds2.nextButton);
        searchEditText = (EditText) findViewById(ViewIds2.search_edit_text);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(ViewIds2.sendButton).setOnClickListener(this);
        searchEditText.addTextChangedListener(new GifSearchTextWatcher(this));
        searchEditText.setOnEditorActionListener(new GifSearchEditorListener(this));
        viewPager.setOnTouchListener(new GifTouchListener(this));
        viewPager.addOnPageChangeListener(new GifPageChangeListener(this));
        resetPager();
        new DatabaseLoadThread(this).start();
        ChatDataManager.gifList.clear();
        populateMessageList();
    }

    /** Recent GIFs loaded from the database (DatabaseLoadThread). */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && msg.arg1 == -212) {
            int size = trendingResults.size();
            pageCount = size / 16 + (size % 16 != 0 ? 1 : 0);
            if (tabMode == trendingMode) {
                pagerAdapter.notifyDataSetChanged();
            }
            return;
        }
        super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds2.prevButton) {
            viewPager.setCurrentItem(currentPage + 1);
        } else if (id == ViewIds2.nextButton) {
            viewPager.setCurrentItem(currentPage - 1);
        } else if (id == ViewIds2.sendButton) {
            Intent result = new Intent();
            result.putExtra("captured_list", capturedList);
            result.putExtra("defaultMessage", getIntent().getStringExtra("defaultMessage"));
            setResult(RESULT_OK, result);
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (!capturedList.isEmpty()) {
            capturedList.clear();
            resetPager();
            return;
        }
        super.onBackPressed();
    }

    /** Shows the picked GIF (capturedList) with the send button. */
    public void refreshViews() {
        viewPager.setAdapter(new GifCapturedPagerAdapter(this, getSupportFragmentManager(), capturedList));
        findViewById(ViewIds2.sendButton).setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    /** Puts the pages of the current tab back into the pager. */
    public void resetPager() {
        pagerAdapter = new GifPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        findViewById(ViewIds2.sendButton).setVisibility(View.GONE);
        loadPageItems(currentPage);
    }

    /** Shows the given page of the current tab. */
    public void loadPageItems(int page) {
        viewPager.setCurrentItem(page);
    }

    /** Hides the progress shown while a batch loads. */
    public void setupPopup() {
        hideProgressDialog();
    }

    /** A touch on the pages closes the keyboard; the pager still gets the touch. */
    public boolean populateChatList() {
        hideKeyboard();
        return false;
    }

    /** Loads the next batch of trending GIFs. */
    public void populateMessageList() {
        teamMembers = ChatDataManager.gifList;
        new GifListLoadTask(this).execute();
    }

    /** Loads the next batch of search results. */
    public void populateNotificationList() {
        new GifSearchLoadTask(this).execute();
    }

    public InputStream openTrendingStream() {
        return openGifStream("https://" + Engage.domain + "." + Engage.serverUrl + "/api/gifs/trending.json?pos=" + nextPos);
    }

    public InputStream openSearchStream() {
        try {
            return openGifStream("https://" + Engage.domain + "." + Engage.serverUrl + "/api/gifs/search.json?q="
                    + URLEncoder.encode(searchEditText.getText().toString().trim(), "UTF-8") + "&pos=" + nextPos);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private InputStream openGifStream(String url) {
        try {
            return new URL(url).openStream();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Reads a batch: {"results": [{"url": …, "preview_url": …}], "next": …}. key is the GIF,
     * value its preview; nextPos moves to the next batch.
     */
    public ArrayList<NameValuePair2> parseGifList(InputStream in) {
        ArrayList<NameValuePair2> list = new ArrayList<NameValuePair2>();
        if (in == null) {
            return list;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONArray results = json.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject gif = results.getJSONObject(i);
                NameValuePair2 pair = new NameValuePair2();
                pair.key = gif.optString("url");
                pair.value = gif.optString("preview_url", pair.key);
                list.add(pair);
            }
            nextPos = json.optString("next", nextPos);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return list;
    }
}
