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
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.OfficeLocationModel;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * The company's office locations (opened from the company info menu with its "id" and "name"):
 * pages of locations fetched with request 459, filtered by the text field, each opening its
 * details.
 */
public class LocationScreen extends EngageBaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    private final WeakReference<LocationScreen> activityRef = new WeakReference<>(this);
    private LocationAdapter locationAdapter;
    private Filter locationFilter;
    private final ArrayList<OfficeLocationModel> locationItems = new ArrayList<>();
    private boolean isFetchMoreReqSent = false;
    private int page = 1;

    public WeakReference<LocationScreen> getScreenRef() {
        return activityRef;
    }

    static LocationAdapter getLocationAdapter(LocationScreen screen) {
        return screen.locationAdapter;
    }

    static void setLocationAdapter(LocationScreen screen, LocationAdapter adapter) {
        screen.locationAdapter = adapter;
    }

    static Filter getLocationFilter(LocationScreen screen) {
        return screen.locationFilter;
    }

    static List<OfficeLocationModel> getLocationItems(LocationScreen screen) {
        return screen.locationItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        String title = getString(R.string.office_location);
        if (getIntent().getExtras() != null && getIntent().getStringExtra("name") != null) {
            title = getIntent().getStringExtra("name");
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((RecyclerView) findViewById(R.id.locationList)).setLayoutManager(new LinearLayoutManager(this));
        ((SwipeRefreshLayout) findViewById(R.id.mRefresh)).setOnRefreshListener(this);
        ((TextView) findViewById(R.id.emptyTxt)).setText(String.format(getString(R.string.str_format_no_available), getString(R.string.str_locations)));

        EditText filterText = (EditText) findViewById(R.id.filterEditText);
        filterText.setOnEditorActionListener(new LocationEditorActionListener(this));
        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs on the full list each time, not on the previous results.
                if (locationFilter != null) {
                    locationAdapter.setData(locationItems);
                    locationFilter.filter(s.toString().trim());
                }
            }
        });

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        RequestUtility.fetchOfficeLocationList(this, 1);
    }

    @Override
    public void onRefresh() {
        page = 1;
        RequestUtility.fetchOfficeLocationList(this, 1);
    }

    @Override
    public void onLoadMore() {
        if (!isFetchMoreReqSent) {
            isFetchMoreReqSent = true;
            RequestUtility.fetchOfficeLocationList(this, page + 1);
        }
    }

    // Request type 459 loads a page of locations; arg2 is 4 on error and 3 on success
    @Override
    public Response2 handleServerResponse(HttpRequest2 transaction) {
        Response2 response = super.handleServerResponse(transaction);
        if (transaction.requestType == 459) {
            if (!response.failed) {
                ArrayList<OfficeLocationModel> list = parseLocations(response);
                uiHandler.sendMessage(uiHandler.obtainMessage(1, 459, 3, new Object[]{transaction.tag, list}));
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, 459, 4, response.errorMessage));
            }
        } else if (transaction.requestType == 461 && !response.failed) {
            // Server search results for a short local match: shown in place of the list.
            uiHandler.sendMessage(uiHandler.obtainMessage(1, 461, 3, parseLocations(response)));
        }
        return response;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        if (message.what == 1 && (message.arg1 == 459 || message.arg1 == 461)) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((SwipeRefreshLayout) findViewById(R.id.mRefresh)).setRefreshing(false);
            if (message.arg1 == 459) {
                isFetchMoreReqSent = false;
                if (message.arg2 == 4) {
                    if (message.obj != null) {
                        Toast.makeText(this, (String) message.obj, Toast.LENGTH_LONG).show();
                    }
                    if (locationAdapter != null) {
                        locationAdapter.setFooter(false);
                        locationAdapter.notifyDataSetChanged();
                    }
                } else {
                    Object[] result = (Object[]) message.obj;
                    int fetchedPage = (Integer) result[0];
                    ArrayList<OfficeLocationModel> list = (ArrayList<OfficeLocationModel>) result[1];
                    if (fetchedPage == 1) {
                        locationItems.clear();
                    }
                    page = fetchedPage;
                    locationItems.addAll(list);
                    // A full page means more may follow: the footer asks for the next one.
                    buildList(locationItems, list.size() >= PrefKeys.LOCATION_FETCH_LIMIT);
                }
            } else {
                buildList((ArrayList<OfficeLocationModel>) message.obj, false);
            }
            return;
        }
        super.handleMessage(message);
    }

    private void buildList(List<OfficeLocationModel> list, boolean footer) {
        if (locationAdapter == null) {
            locationAdapter = new LocationAdapter(this, new ArrayList<>(list), this, this, this, this);
            locationFilter = locationAdapter.getFilter();
            ((RecyclerView) findViewById(R.id.locationList)).setAdapter(locationAdapter);
        } else {
            locationAdapter.setData(list);
        }
        locationAdapter.setFooter(footer);
        locationAdapter.notifyDataSetChanged();
        findViewById(R.id.emptyView).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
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
            // A linked office location: the locations associated with it.
            Intent intent = new Intent(this, AssociateLocationView.class);
            intent.putExtra("locationID", v.getTag().toString());
            intent.putExtra("name", v.getTag(R.id.value).toString());
            startActivity(intent);
        } else if (v.getTag() instanceof String) {
            openProfile(this, (String) v.getTag());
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

    /** Opens the profile of a user tagged at a location: the own profile or a colleague's. */
    static void openProfile(EngageBaseActivity activity, String userId) {
        Intent intent = new Intent(activity, userId.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
        intent.putExtra("felixId", userId);
        intent.putExtra("following", "");
        intent.putExtra("FROM_LINK", true);
        intent.putExtra("currentTabNumber", 1);
        activity.startActivity(intent);
    }

    /**
     * The locations of a list response: data.office_locations, each with its id and its fields
     * (key, label, type, field_type, value, is_multiple).
     */
    @SuppressWarnings("unchecked")
    static ArrayList<OfficeLocationModel> parseLocations(Response2 response) {
        ArrayList<OfficeLocationModel> list = new ArrayList<>();
        if (response.headers == null || !(response.headers.get("data") instanceof HashMap)) {
            return list;
        }
        Object locations = ((HashMap<String, Object>) response.headers.get("data")).get("office_locations");
        if (!(locations instanceof List)) {
            return list;
        }
        for (Object entry : (List<Object>) locations) {
            HashMap<String, Object> map = (HashMap<String, Object>) entry;
            OfficeLocationModel location = new OfficeLocationModel();
            location.id = String.valueOf(map.get("id"));
            if (map.get("fields") instanceof List) {
                for (Object fieldEntry : (List<Object>) map.get("fields")) {
                    HashMap<String, Object> fieldMap = (HashMap<String, Object>) fieldEntry;
                    OfficeLocationModel.Field field = new OfficeLocationModel.Field();
                    field.key = String.valueOf(fieldMap.get("key"));
                    field.label = String.valueOf(fieldMap.get("label"));
                    field.type = String.valueOf(fieldMap.get("type"));
                    field.fieldType = String.valueOf(fieldMap.get("field_type"));
                    field.value = fieldMap.get("value");
                    field.isMultiple = Boolean.parseBoolean(String.valueOf(fieldMap.get("is_multiple")));
                    location.fields.add(field);
                }
            }
            list.add(location);
        }
        return list;
    }
}
