/*
 * Lets the user pick office locations and returns the chosen ids to the caller. On start, when
 * PushService.running is true and the intent has extras, it reads the action and the preselected
 * ids and writes their names into the filter field. It then shows Cache.officeLocationListsLite
 * sorted by name, or requests page 1 behind a progress bar when that list is empty. Server replies
 * go from handleServerResponse through uiHandler to handleMessage, which refills locationDataList
 * or searchDataList from Cache and rebuilds the adapter in buildList. The current selection lives
 * in Cache.selectedLocation, keyed by location id.
 */
package com.ms.engage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ms.engage.R
import com.ms.engage.callback.OnFilterTextChange
import com.ms.engage.communication.PushService
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtils
import com.ms.engage.utils.Utility
import com.ms.engage.widget.ToolbarManager
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView
import com.ms.engage.widget.recycler.EmptyRecyclerView
import com.ms.engage.widget.recycler.ItemDecorationBuilder
import com.ms.engage.widget.recycler.LoadMoreListener
import com.ms.engage.widget.recycler.StickyHeaderDataSource
import com.ms.engage.widget.recycler.ItemDecoration
import okhttp3.OkHttpClient
import unnamed.ChatDataManager as Cache
import unnamed.HttpRequest2
import unnamed.OfficeLocationModelLite
import unnamed.Response2
import java.lang.ref.WeakReference

class LocationSelection : EngageBaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UpdateCallback, LoadMoreListener, OnFilterTextChange
{
	// Weak reference to this activity, passed wherever a context, listener or activity is needed;
	// its setter is private.
	var instance = WeakReference(this)
		private set
	private var client: OkHttpClient = OkHttpClient()
	private lateinit var locationAdapter: LocationAdapterLite
	private var isFetchMoreReqSent = false
	// One-shot flag: a failed 469 sets it, and the next buildList hides the footer and then resets
	// it.
	private var isRemoveFooter = false
	// Read from the "action" extra, which is 0 when the key is absent. It is passed to the adapter
	// and to the filter field's item-click handling.
	private var action = 0
	// The sticky-header decoration now attached to the list. setupPopup removes it before adding a
	// new one, so decorations do not pile up.
	private var top: ItemDecoration? = null
	// Every location loaded so far, sorted by name. searchDataList holds only the latest 470
	// search result, also sorted by name.
	private val locationDataList = ArrayList<OfficeLocationModelLite>()
	private val searchDataList = ArrayList<OfficeLocationModelLite>()
	// Ids passed in by the caller. selectedLocation holds the models that addViews could resolve
	// from those ids.
	private var selectedLocationList = ArrayList<String>()
	private var selectedLocation = ArrayList<OfficeLocationModelLite>()


	private lateinit var headerBar: ToolbarManager

	// Created on first use by findView; maps a view id to its looked-up view.
	private var viewCache: HashMap<Int, View>? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// The list, refresh and filter views are all looked up in this layout, so it must be set
		// before any findView call.
		setContentView(R.layout.new_group_chat_layout)

		(findView(R.id.locationList) as EmptyRecyclerView).layoutManager = LinearLayoutManager(instance.get())
		UiUtils.setupSwipeRefresh(findView(R.id.mRefresh) as SwipeRefreshLayout, instance.get())
		(findView(R.id.mRefresh) as SwipeRefreshLayout).setOnRefreshListener(instance.get())
		UiUtils.setupRecyclerList(findView(R.id.locationList) as EmptyRecyclerView, R.id.emptyTxt, instance.get(), findView(R.id.mRefresh) as SwipeRefreshLayout)


		// Set custom empty list view
		(findView(R.id.emptyTxt) as TextView).text = String.format(getString(R.string.str_format_no_available), getString(R.string.category))

		(findView(R.id.locationList) as EmptyRecyclerView).setEmptyView(findView(R.id.emptyView) as RelativeLayout)
		val title = getString(R.string.office_location)
		headerBar = ToolbarManager(instance.get(), findView(R.id.toolbar) as Toolbar)
		headerBar.setTitleWithBack(title, instance.get() as AppCompatActivity, true)
		headerBar.clearLeftActions()
		// The click listener is this activity, so a tap on the done button reaches onClick.
		headerBar.addButton(R.string.str_done, getString(R.string.str_done), instance.get())



		run{
			// The null check guards only the padding. Every later `as
			// OCCustomMultiAutoCompleteTextView` cast throws if the layout has no filterEditText.
			if(findView(R.id.filterEditText) != null)
			  {
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setPadding(UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
					UiUtils.dpToPixels(instance.get()!!, 5.toFloat()), UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
					UiUtils.dpToPixels(instance.get()!!, 5.toFloat()))
			  }
			  (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).movementMethod =
				  ScrollingMovementMethod()
			  (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setIsLocation(true)
			  (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).keepSpaces = true
			  (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnFocusChangeListener { v, hasFocus ->
				if(!hasFocus)
					// Losing focus hides the keyboard, and gaining it shows the keyboard through
					// showKeyBoard.
					Utility.hideKeyboard(instance.get(), v)
				else if(hasFocus)
					showKeyBoard()
			  }
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnTouchListener { v, event ->

					if(event.action == MotionEvent.ACTION_DOWN)
					{
						// compoundDrawables is ordered left, top, right, bottom, so index 2 is the
						// right drawable. A touch-down counts as a tap on it when x is at least
						// `right` minus the drawable's width. With right 1000 and a 48-px
						// drawable, that means x of 952 or more. Such a tap closes the screen with
						// the result.
						val drawableRight = 2
						if(event.x >= (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).right - (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).compoundDrawables[drawableRight].bounds.width())
						{
							handleBack()
							return@setOnTouchListener true
						}
					}
					// Other touches are not consumed, so normal editing keeps working.
					false
				}

			  (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId,  event ->

				  if(event != null)
				  {
					// An action that comes with a KeyEvent, such as Enter on a hardware keyboard,
					// closes the screen at once and reports itself as not handled.
					handleBack()
					return@OnEditorActionListener false
				  }

				  when(actionId)
				  {
					  // GO, DONE, NEXT and SEND close the screen with the result and hide the
					  // keyboard. Every other actionId does nothing, yet the listener still
					  // returns true.
					  EditorInfo.IME_ACTION_GO,
					  EditorInfo.IME_ACTION_DONE,
					  EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND                                                         ->
					  {
						  handleBack()
						  Utility.hideKeyboard(instance.get())
					  }

					  else                                                                                                            ->
					  {
					  }
				  }
				  true
			  })

		}
	}
	// Runs the same list, refresh, toolbar and filter-field setup as onCreate, again through
	// findView's cached views.
	private fun callOnCreate()
	{

		(findView(R.id.locationList) as EmptyRecyclerView).layoutManager = LinearLayoutManager(instance.get())
		UiUtils.setupSwipeRefresh(findView(R.id.mRefresh) as SwipeRefreshLayout, instance.get())
		(findView(R.id.mRefresh) as SwipeRefreshLayout).setOnRefreshListener(instance.get())
		UiUtils.setupRecyclerList(findView(R.id.locationList) as EmptyRecyclerView, R.id.emptyTxt, instance.get(), findView(R.id.mRefresh) as SwipeRefreshLayout)


		// Set custom empty list view
		(findView(R.id.emptyTxt) as TextView).text = String.format(getString(R.string.str_format_no_available), getString(R.string.category))

		(findView(R.id.locationList) as EmptyRecyclerView).setEmptyView(findView(R.id.emptyView) as RelativeLayout)
		val title = getString(R.string.office_location)
		headerBar = ToolbarManager(instance.get(), findView(R.id.toolbar) as Toolbar)
		headerBar.setTitleWithBack(title, instance.get() as AppCompatActivity, true)
		headerBar.clearLeftActions()
		headerBar.addButton(R.string.str_done, getString(R.string.str_done), instance.get())



		run{
			if(findView(R.id.filterEditText) == null)
			{
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setPadding(UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
					UiUtils.dpToPixels(instance.get()!!, 5.toFloat()), UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
					UiUtils.dpToPixels(instance.get()!!, 5.toFloat()))
			}
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).movementMethod =
				ScrollingMovementMethod()
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setIsLocation(true)
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).keepSpaces = true
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnFocusChangeListener { v, hasFocus ->
				if(!hasFocus)
					Utility.hideKeyboard(instance.get(), v)
				else if(hasFocus)
					showKeyBoard()
			}
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnTouchListener { v, event ->

				if(event.action == MotionEvent.ACTION_DOWN)
				{
					val drawableRight = 2
					if(event.x >= (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).right - (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).compoundDrawables[drawableRight].bounds.width())
					{
						handleBack()
						return@setOnTouchListener true
					}
				}
				false
			}

			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId,  event ->

				if(event != null)
				{
					handleBack()
					return@OnEditorActionListener false
				}

				when(actionId)
				{
					EditorInfo.IME_ACTION_GO,
					EditorInfo.IME_ACTION_DONE,
					EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND                                                         ->
					{
						handleBack()
						Utility.hideKeyboard(instance.get())
					}

					else                                                                                                            ->
					{
					}
				}
				true
			})

		}
	}

	// onStart runs each time the screen becomes visible, so the list and the prefilled field are
	// rebuilt on every return. Nothing happens unless PushService.running is true and the intent
	// has extras.
	override fun onStart()
	{
		super.onStart()

		if(PushService.running)
		{
			val intent = intent
			val bundle = intent.extras
			if(bundle != null)
			{
				action = bundle.getInt("action")
				selectedLocationList = bundle.getStringArrayList(Constants.SELECTED_LOCATION)
				addViews()
				// With an empty cache, page 1 is requested. The list is built later, when
				// handleMessage receives the 469 reply.
				if(Cache.officeLocationListsLite.size == 0)
				{
					(findView(R.id.progressBar) as RelativeLayout).visibility = View.VISIBLE

					RequestUtility.fetchOfficeLocationsPage(instance.get(), 1)

				}
				else
				{
					(findView(R.id.progressBar) as RelativeLayout).visibility = View.GONE
					locationDataList.clear()
					// sortedWith returns a new list, so the cache keeps its own order.
					locationDataList.addAll(Cache.officeLocationListsLite.sortedWith(compareBy { it.name }))
					buildList(false)
				}
			}
		}
	}

	override fun onResume()
	{
		super.onResume()
		// The listener is set here and cleared in onPause, so the registration spans exactly the
		// resumed period.
		Cache.setFilterTextChangeListener(instance.get())

	}
	override fun onPause()
	{
		super.onPause()
		Cache.clearFilterTextChangeListener()
	}

	// The first call creates the adapter over the chosen list, and later calls swap the data in.
	// In both cases, setupPopup then rebuilds the headers for the new data. The footer shows only
	// when the chosen list holds at least one full page and no load error is pending. For example,
	// with a PAGE_SIZE of 25, 25 items show the footer and 24 hide it.
	private fun buildList(isSearch: Boolean)
	{
		if(!::locationAdapter.isInitialized)
		{
			locationAdapter = LocationAdapterLite(this, if(isSearch) searchDataList else locationDataList, this, this, instance.get())
			locationAdapter.isFooter = if(isRemoveFooter) false else if(isSearch) searchDataList.size >= Constants.PAGE_SIZE else locationDataList.size >= Constants.PAGE_SIZE
			locationAdapter.setActionMode(action)
			(findView(R.id.locationList) as EmptyRecyclerView).adapter = locationAdapter
			setupPopup()
		}
		else
		{
			locationAdapter.setData(if(isSearch) searchDataList else locationDataList)
			locationAdapter.isFooter = if(isRemoveFooter) false else if(isSearch) searchDataList.size >= Constants.PAGE_SIZE else locationDataList.size >= Constants.PAGE_SIZE
			locationAdapter.notifyDataSetChanged()
			setupPopup()
		}
		// Reset here so one failed load hides the footer for one build only.
		isRemoveFooter = false

		// Only the full list is given to the filter field, and only then does the field take
		// focus. Search results leave the field's data as it was.
		if(!isSearch)
		{
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setData(locationAdapter, locationDataList)
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).requestFocus()
		}
	}

	// Rebuilds the sticky headers from whatever list the adapter now holds. It is called after
	// every data swap because the index depends on the items.
	override fun setupPopup()
	{
		if(top != null) (findView(R.id.locationList) as EmptyRecyclerView).removeItemDecoration(top!!)

		val adapterList = locationAdapter.getData()

		// With no items, the old decoration stays removed and no new one is added.
		if(adapterList!!.isEmpty()) return

		val dataSource = StickyHeaderDataSource(locationAdapter.getData())
		val itemDecorationBuilder = ItemDecorationBuilder()
		top = itemDecorationBuilder.setAdapter(locationAdapter).setRecyclerView(findView(R.id.locationList) as EmptyRecyclerView).setIndexAdapter(dataSource).build()
		(findView(R.id.locationList) as EmptyRecyclerView).addItemDecoration(top!!)
	}

	// The toolbar's Up arrow behaves like Back: the selection is cleared and no result is set.
	override fun onOptionsItemSelected(item: MenuItem?): Boolean
	{
		return if(item != null && item.itemId == android.R.id.home)
		{
			handleButtonClickAction()
			true
		}
		else super.onOptionsItemSelected(item)
	}
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
	{
		// Back is consumed here. Every other key returns false without reaching the superclass.
		return if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleButtonClickAction()
			true
		}
		else false
	}

	private fun handleButtonClickAction()
	{
		// Clearing the shared selection means the next opening of this screen starts again from
		// the ids passed in its intent. No result is set on this path.
		Cache.selectedLocation.clear()
		isActivityClosed = true
		finish()

	}

	override fun onClick(v: View?)
	{

		// A null view gives a null id, so neither branch runs, but super.onClick is still called.
		val id = v?.id

		if(id == R.id.locationLayout)
		{
			// Each row's tag holds its model. The filter field adds or removes it according to the
			// current action.
			val locationModel = v!!.tag as OfficeLocationModelLite
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).onLocationItemClick(locationModel, action)
		}
		else if(id == R.id.actionButton) // the toolbar's text button (ToolbarManager.addButton)
		{
			// The result is built before handleButtonClickAction clears Cache.selectedLocation.
			// The ids are copied into a new ArrayList, so the clear does not empty the result.
			setResultToIntent()
			handleButtonClickAction()
		}
		// Reached for every click, including the two handled above.
		super.onClick(v)
	}

	private fun setResultToIntent()
	{

		val intent = Intent()
		// The result is the ids, the keys of the selection map, in that map's iteration order.
		intent.putStringArrayListExtra(Constants.SELECTED_LOCATION, ArrayList(Cache.selectedLocation.keys))

		setResult(Activity.RESULT_OK, intent)
	}


	override fun onLoadMore()
	{
		if(!isFetchMoreReqSent)
		{
			// Integer division gives the next page. With a PAGE_SIZE of 25, 50 items request page
			// 3, and so do 60 items, because 60/25 is 2.
			val pageNumber = locationDataList.size / Constants.PAGE_SIZE + 1
			RequestUtility.fetchOfficeLocationsPage(instance.get(), pageNumber)
			// This blocks further load-more requests until a 469 result reaches handleMessage, which
			// clears the flag. onRefresh neither checks nor sets it.
			isFetchMoreReqSent = true
		}
	}


	// Request type 469 loads the office locations, 470 searches them; arg2 is 4 on error and 3 on success
	override fun handleServerResponse(transaction: HttpRequest2): Response2
	{
		// Reset first, so every response, whether cached, failed or successful, marks the request
		// as finished.
		Cache.requestInProgress = false
		val apiResponse = super.handleServerResponse(transaction)


		val responseCode = transaction.requestType

		// Responses served from cache post nothing, so the screen is not updated from them here.
		if(apiResponse.fromCache)
		{
		}
		else if(apiResponse.failed)
		{
			if(responseCode == 469)
			{
				// The message carries the request type in arg1, the status in arg2 and the error
				// body in obj. handleMessage casts that body to String for the toast.
				val message = uiHandler.obtainMessage(1, responseCode, 4, apiResponse.body)
				uiHandler.sendMessage(message)
			}

			else if(responseCode == 470)
			{
				val message = uiHandler.obtainMessage(1, responseCode, 4, apiResponse.body)
				uiHandler.sendMessage(message)
			}
		}
		else
		{
			if(responseCode == 469)
			{
				// A successful 469 is posted to handleMessage, whose 469 branch refills
				// locationDataList from the cache and then rebuilds the list from it.
				val message = uiHandler.obtainMessage(1, responseCode, 3)
				uiHandler.sendMessage(message)
			}
			// a search's answer shows only while the field still holds that search: the answer to an
			// older one (a search since cleared) is dropped
			else if(responseCode == 470 && transaction.tag == locationAdapter.locationFilter?.oldConstraint?.toString()?.trim())
			{
				// No payload is sent on success: handleMessage reads the results from
				// Cache.searchOfficeLocationListsLite.
				val message = uiHandler.obtainMessage(1, responseCode, 3)
				uiHandler.sendMessage(message)
			}
		}
		return apiResponse
	}

	override fun handleMessage(message: Message)
	{

		// Only what == 1 is handled here. Every other message goes to the superclass.
		if(message.what == 1)
		{
			if(message.arg1 == 469)
			{
				if(message.arg2 == 4)
				{
					// On a load error the server message is shown and the footer is hidden. The
					// progress bar is hidden in either case.
					Toast.makeText(instance.get(), message.obj as String, Toast.LENGTH_LONG).show()
					isRemoveFooter = true
				}
				else
				{
					locationDataList.clear()
					locationDataList.addAll(Cache.officeLocationListsLite.sortedWith(compareBy { it.name }))
				}
				(findView(R.id.progressBar) as RelativeLayout).visibility = View.GONE

				// The selected ids are resolved again against Cache.officeLocationMasterLite,
				// because ids missing from it before the load were skipped.
				addViews()
				buildList(false)

				(findView(R.id.mRefresh) as SwipeRefreshLayout).isRefreshing = false
				isFetchMoreReqSent = false
			}
			else if(message.arg1 == 470)
			{
				if(message.arg2 == 4)
				{
					Toast.makeText(instance.get(), message.obj as String, Toast.LENGTH_LONG).show()
				}
				else
				{

					searchDataList.clear()
					searchDataList.addAll(Cache.searchOfficeLocationListsLite.sortedWith(compareBy { it.name }))
					// Search results are shown without handing them to the filter field or moving
					// focus.
					buildList(true)
				}
			}
			return
		}
		super.handleMessage(message)
	}

	override fun onRefresh()
	{
		// A refresh always requests page 1. The reply replaces locationDataList with the cache's
		// sorted contents.
		RequestUtility.fetchOfficeLocationsPage(instance.get(), 1)
	}

	// Applies to the filter field the same padding, scrolling, location mode and listeners that
	// onCreate sets.
	private fun setFilterUI()
	{
		if((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView?) != null)
		  {
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setPadding(UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
				UiUtils.dpToPixels(instance.get()!!, 5.toFloat()), UiUtils.dpToPixels(instance.get()!!, 15.toFloat()),
				UiUtils.dpToPixels(instance.get()!!, 5.toFloat()))
		  }
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).movementMethod = ScrollingMovementMethod()
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setIsLocation(true)
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).keepSpaces = true
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnFocusChangeListener { v, hasFocus ->
			if(!hasFocus)
				Utility.hideKeyboard(instance.get(), v)
			else if(hasFocus)
				showKeyBoard()
		}
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnTouchListener { v, event ->

			if(event.action == MotionEvent.ACTION_DOWN)
			{
				val drawableRight = 2
				if(event.x >= (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).right - (findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).compoundDrawables[drawableRight].bounds.width())
				{
					handleBack()
					return@setOnTouchListener true
				}
			}
			false
		}

		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->

			if(event != null)
			{
				handleBack()
				return@OnEditorActionListener false
			}

			when(actionId)
			{
				EditorInfo.IME_ACTION_GO,
				EditorInfo.IME_ACTION_DONE,
				EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND                                                         ->
				{
					handleBack()
					Utility.hideKeyboard(instance.get())
				}

				else                                                                                                            ->
				{
				}
			}
			true
		})


	}

	// Unlike handleButtonClickAction, this sets the result and leaves Cache.selectedLocation as it
	// is. finish only schedules the close, so the keyboard call after it still runs.
	private fun handleBack()
	{
		setResultToIntent()
		isActivityClosed = true
		finish()
		Utility.hideKeyboard(instance.get())
	}

	// Does nothing once the activity has been collected. Otherwise it asks the input method to
	// show the keyboard and makes the field focusable with a visible cursor.
	private fun showKeyBoard()
	{
		if(instance.get() != null)
		{
			val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
			if(imm != null)
			   {
				imm.showSoftInput((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView),
					InputMethodManager.SHOW_IMPLICIT)
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).isCursorVisible = true
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).isFocusable = true
				(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).isFocusableInTouchMode = true
			   }
		}
	}

	private fun updateHeaderBar()
	{
		// Clearing first keeps the done button from being added a second time.
		headerBar.clearLeftActions()
		headerBar.addButton(R.string.str_done, getString(R.string.str_done), instance.get())
	}

	private fun addViews()
	{
		// A fresh list on every call. The field's text is wiped only when there are ids to show,
		// and ids with no entry in officeLocationMasterLite are skipped silently.
		selectedLocation = ArrayList()
		if(selectedLocationList.size > 0)
		{
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setText("")

			for(item in selectedLocationList)
			{
				val locationModel = Cache.officeLocationMasterLite[item]

				if(locationModel != null)
					selectedLocation.add(locationModel)
			}
			setToField()
		}
	}

	// Appends each model's name and a space to the field's current text, so names build up. With A
	// and B selected and an empty field, the text becomes "A B ". The cursor is moved to the end,
	// and each model is recorded in the selection map.
	private fun setToField()
	{
		for(i in selectedLocation.indices)
		{
			val locationItem = selectedLocation[i]

			val contextType = locationItem


			val spannableStringBuilder = SpannableStringBuilder((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).text)

			spannableStringBuilder.append(contextType.name + " ")
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).isCursorVisible = true

			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).resetFlags()

			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setSelection(((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).text.toString().length))
			(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).appendLocationText("", contextType)
			// Keyed by id, so a repeated id leaves one map entry, and one id in the result, even
			// though its name appears twice in the field.
			Cache.selectedLocation[contextType.id] = contextType
		}
	}

	// Adds a single location the same way one pass of setToField does, in both the field text and
	// Cache.selectedLocation.
	private fun addProject(projectModel: OfficeLocationModelLite)
	{

		val spannableStringBuilder = SpannableStringBuilder((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).text)

		spannableStringBuilder.append(projectModel.name + " ")
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).isCursorVisible = true

		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).resetFlags()

		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).setSelection(((findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).text.toString().length))
		(findView(R.id.filterEditText) as OCCustomMultiAutoCompleteTextView).appendLocationText("", projectModel)
		Cache.selectedLocation[projectModel.id] = projectModel
	}

	override fun onFilterTextChange()
	{
		val tmpFilter: LocationFilter2? = locationAdapter.locationFilter

		// With no filter, Kotlin turns the null into the text "null". That is not blank, so the
		// full list is not restored.
		val filterText = tmpFilter?.oldConstraint.toString()

		// Restores the full list once the last search constraint is empty or only spaces and
		// control characters, dropping any search results.
		if(filterText.toString().trim { it <= ' ' }.isEmpty())
		{
			locationAdapter.setData(locationDataList)
			locationAdapter.notifyDataSetChanged()
		}
	}


	private fun clearViewCache()
	{
		// After this, findView looks every view up again; this matters if the content view is
		// replaced.
		viewCache?.clear()
	}

	// Looks each id up once and serves it from viewCache afterwards. A lookup that found nothing
	// is stored as null, and the null check makes it be looked up again on the next call.
	private fun findView(id: Int): View?
	{
		var temp = viewCache
		if(temp == null)
		{
			temp = HashMap()
			viewCache = temp
		}
		var view = temp[id]
		if(view == null)
		{
			view = findViewById(id)
			temp[id] = view
		}
		return view
	}

	companion object
	{
		val TAG = "com.ms.engage.ui.LocationSelection"

		// The screen's list adapter, read and set from the property wrapper that stands for
		// ::locationAdapter.
		@JvmStatic
		@JvmName("getLocationAdapter")
		internal fun getLocationAdapter(selection: LocationSelection): LocationAdapterLite = selection.locationAdapter

		@JvmStatic
		@JvmName("setLocationAdapter")
		internal fun setLocationAdapter(selection: LocationSelection, adapter: LocationAdapterLite)
		{
			selection.locationAdapter = adapter
		}
	}
}
