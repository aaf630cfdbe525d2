package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.model.OfficeLocationModel;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * The office locations associated with one location (extras "locationID" and "name", opened from
 * a linked location): pages fetched with request 471, filtered locally by the text field.
 */
public class AssociateLocationView extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    private LocationAdapter adapter;
    private final ArrayList<OfficeLocationModel> locations = new ArrayList<>();
    private String locationId = "";
    private boolean isFetchMoreReqSent = false;
    private int page = 1;

    static LocationAdapter getAdapter(AssociateLocationView view) {
        return view.adapter;
    }

    static List<OfficeLocationModel> getLocations(AssociateLocationView view) {
        return view.locations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associate_location_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        String title = getString(R.string.str_locations);
        if (getIntent().getExtras() != null) {
            locationId = getIntent().getStringExtra("locationID");
            if (getIntent().getStringExtra("name") != null) {
                title = getIntent().getStringExtra("name");
            }
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((RecyclerView) findViewById(R.id.locationList)).setLayoutManager(new LinearLayoutManager(this));
        ((SwipeRefreshLayout) findViewById(R.id.mRefresh)).setOnRefreshListener(this);
        ((TextView) findViewById(R.id.emptyTxt)).setText(String.format(getString(R.string.str_format_no_available), getString(R.string.str_locations)));

        ((EditText) findViewById(R.id.filterEditText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs on all associated locations, not on the previous results.
                if (adapter != null) {
                    adapter.setData(locations);
                    adapter.getFilter().filter(s.toString().trim());
                }
            }
        });

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        RequestUtility.fetchAssociatedOfficeLocations(locationId, this, this, 1);
    }

    @Override
    public void onRefresh() {
        RequestUtility.fetchAssociatedOfficeLocations(locationId, this, this, 1);
    }

    @Override
    public void onLoadMore() {
        if (!isFetchMoreReqSent) {
            isFetchMoreReqSent = true;
            RequestUtility.fetchAssociatedOfficeLocations(locationId, this, this, page + 1);
        }
    }

    // Request type 471 loads a page of associated locations; arg2 is 4 on error and 3 on success
    @Override
    public Response2 handleServerResponse(HttpRequest2 transaction) {
        Response2 response = super.handleServerResponse(transaction);
        if (transaction.requestType == 471) {
            if (!response.failed) {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, 471, 3, new Object[]{transaction.tag, LocationScreen.parseLocations(response)}));
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, 471, 4, response.errorMessage));
            }
        }
        return response;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        if (message.what == 1 && message.arg1 == 471) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.mRefresh)).setRefreshing(false);
            isFetchMoreReqSent = false;
            if (message.arg2 == 4) {
                if (message.obj != null) {
                    Toast.makeText(this, (String) message.obj, Toast.LENGTH_LONG).show();
                }
                if (adapter != null) {
                    adapter.setFooter(false);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            Object[] result = (Object[]) message.obj;
            int fetchedPage = (Integer) result[0];
            ArrayList<OfficeLocationModel> list = (ArrayList<OfficeLocationModel>) result[1];
            if (fetchedPage == 1) {
                locations.clear();
            }
            page = fetchedPage;
            locations.addAll(list);
            if (adapter == null) {
                adapter = new LocationAdapter(this, new ArrayList<>(locations), this, this, this, this);
                ((RecyclerView) findViewById(R.id.locationList)).setAdapter(adapter);
            } else {
                adapter.setData(locations);
            }
            // A full page means more may follow: the footer asks for the next one.
            adapter.setFooter(list.size() >= PrefKeys.LOCATION_PAGE_SIZE);
            adapter.notifyDataSetChanged();
            findViewById(R.id.emptyView).setVisibility(locations.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        super.handleMessage(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locationItem) {
            OfficeLocationModel location = (OfficeLocationModel) v.getTag();
            Intent intent = new Intent(this, LocationDetailsScreen.class);
            intent.putExtra("locationID", location.id);
            intent.putExtra("name", String.valueOf(v.getTag(R.id.locationItem)));
            startActivity(intent);
        } else if (v.getId() == R.id.value) {
            Intent intent = new Intent(this, AssociateLocationView.class);
            intent.putExtra("locationID", v.getTag().toString());
            intent.putExtra("name", v.getTag(R.id.value).toString());
            startActivity(intent);
        } else if (v.getTag() instanceof String) {
            LocationScreen.openProfile(this, (String) v.getTag());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
