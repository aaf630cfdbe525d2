/*
 * Shows the details of one office location on a swipe-to-refresh screen. onCreate reads the name
 * and locationID extras. If the cache already holds fields for that location, it renders them at
 * once; otherwise it shows a progress view and asks RequestUtility to fetch the location. The
 * fetch result arrives in handleServerResponse, which stores the parsed locations in Cache and
 * posts a message to the handler. handleMessage then either re-renders from the cache and stops
 * the spinner, or shows a toast and closes the screen. showLocation turns each field into rows,
 * and onClick uses the ids and tags on those rows to open profiles, the people-at-location list or
 * an associated location.
 */
package com.ms.engage.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.utils.PrefKeys
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtils
import com.ms.engage.widget.ToolbarManager
import unnamed.ChatDataManager as Cache
import unnamed.HttpRequest2
import unnamed.OfficeLocationModelLite
import unnamed.Response2
import java.lang.ref.WeakReference

class LocationDetailsScreen : EngageBaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Every context, listener and intent source below comes from instance.get() rather than from
     * this.
     */
    private var instance = WeakReference(this)
    private var locationId = ""
    private var name = ""
    private var toolbarHelper: ToolbarManager? = null
    /**
     * Left padding, in pixels, for each user row built in showLocation. The starting 15 is
     * replaced in onCreate by 15dp converted through UiUtils.dpToPixels.
     */
    private var indent = 15

    /**
     * Requires the name extra, since getString("name")!! throws when it is absent. With no extras
     * at all, nothing is loaded and the screen stays as inflated. Extras without locationID close
     * the screen through finishScreen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_details_screen)
        indent = UiUtils.dpToPixels(instance.get() as Context, 15f)

        UiUtils.setupSwipeRefresh(findViewById(R.id.mRefresh), instance.get() as Context)
        findViewById<View>(R.id.pplAtLocation).setOnClickListener(instance.get())
        // A swipe calls onRefresh, which fetches the same location again.
        findViewById<SwipeRefreshLayout>(R.id.mRefresh).setOnRefreshListener(instance.get())
        if (intent != null && intent.extras != null) {
            name = getString(R.string.str_locations)
            toolbarHelper = ToolbarManager(instance.get(), findViewById<Toolbar>(R.id.toolbar))
            name = intent.extras!!.getString("name")!!

            if (intent.extras!!.containsKey("locationID")) {
                locationId = intent.extras!!.getString("locationID")!!
                val location = Cache.officeLocationMaster.get(locationId)
                // A cached location is used only when its field list is non-empty, and fields!!
                // throws if a cached model has a null list. Both an uncached location and one with
                // an empty list go to the server.
                if (location != null && !location.fields!!.isEmpty()) {
                    showLocation(location)
                } else {
                    // Nothing cached yet: show the progress view and load the details
                    findViewById<View>(R.id.progressBar).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.detail_layout).visibility =
                        View.GONE
                    // The answer returns through handleServerResponse, which posts to
                    // handleMessage; handleMessage swaps the progress view back for the details.
                    RequestUtility.fetchOfficeLocationDetails(
                        instance.get(),
                        locationId
                    )
                    // In onCreate the title comes from the name extra only on this fetch path.
                    // When the cached location renders, its "name" field sets the title inside
                    // showLocation instead.
                    toolbarHelper?.setTitleWithBack(name, instance.get() as AppCompatActivity?, true)
                }
            } else
                finishScreen()
        }
    }


    /**
     * Repeats onCreate's setup without calling setContentView, so the layout must already be set.
     * It re-registers the listeners, recomputes indent and again chooses between the cache and a
     * server fetch.
     */
    private fun resetModes() {

        indent = UiUtils.dpToPixels(instance.get() as Context, 15f)

        UiUtils.setupSwipeRefresh(findViewById(R.id.mRefresh), instance.get() as Context)
        findViewById<View>(R.id.pplAtLocation).setOnClickListener(instance.get())
        findViewById<SwipeRefreshLayout>(R.id.mRefresh).setOnRefreshListener(instance.get())
        if (intent != null && intent.extras != null) {
            name = getString(R.string.str_locations)
            toolbarHelper = ToolbarManager(instance.get(), findViewById<Toolbar>(R.id.toolbar))
            name = intent.extras!!.getString("name")!!

            if (intent.extras!!.containsKey("locationID")) {
                locationId = intent.extras!!.getString("locationID")!!
                val location = Cache.officeLocationMaster.get(locationId)
                if (location != null && !location.fields!!.isEmpty()) {
                    showLocation(location)
                } else {
                    findViewById<View>(R.id.progressBar).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.detail_layout).visibility =
                        View.GONE
                    RequestUtility.fetchOfficeLocationDetails(
                        instance.get(),
                        locationId
                    )
                    toolbarHelper?.setTitleWithBack(name, instance.get() as AppCompatActivity?, true)
                }
            } else
                finishScreen()
        }
    }

    /**
     * Runs only the extras handling from onCreate, without re-registering listeners or recomputing
     * indent. The choice between cached rendering and a fetch is the same.
     */
    private fun populateNotificationList() {
        if (intent != null && intent.extras != null) {
            name = getString(R.string.str_locations)
            toolbarHelper = ToolbarManager(instance.get(), findViewById<Toolbar>(R.id.toolbar))
            name = intent.extras!!.getString("name")!!

            if (intent.extras!!.containsKey("locationID")) {
                locationId = intent.extras!!.getString("locationID")!!
                val location = Cache.officeLocationMaster.get(locationId)
                if (location != null && !location.fields!!.isEmpty()) {
                    showLocation(location)
                } else {
                    findViewById<View>(R.id.progressBar).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.detail_layout).visibility =
                        View.GONE
                    RequestUtility.fetchOfficeLocationDetails(
                        instance.get(),
                        locationId
                    )
                    toolbarHelper?.setTitleWithBack(name, instance.get() as AppCompatActivity?, true)
                }
            } else
                finishScreen()
        }
    }


    private fun finishScreen() {
        // leavingScreen is set before every navigation in this class, here just before finish.
        leavingScreen = true
        finish()
    }

    /**
     * Rebuilds the detail rows from scratch: the container is cleared first, so rendering again
     * after a refresh does not duplicate rows. Each field goes to the first branch that matches,
     * in this order: type image, key name, type UT, type OLT, then single text or HTML fields;
     * anything else is skipped. For example, a field with key "name" and type "image" is drawn as
     * an image, not used as the title. A null location only clears the rows and shows the people
     * button.
     */
    private fun showLocation(location: OfficeLocationModel?) {
        findViewById<LinearLayout>(R.id.detailsContainer).removeAllViews()
        findViewById<View>(R.id.pplAtLocation).visibility =
            View.VISIBLE
        if (location != null) {
            val topics = location.fields
            if (topics != null)
                for (topic in topics) {
                    val type = topic.type
                    // Every image field targets the same locationImg view, so each one replaces
                    // the previous controller. The view is made visible even when the URL is
                    // empty.
                    if (type.equals("image", ignoreCase = true)) {
                        val imageView = findViewById<SimpleDraweeView>(R.id.locationImg)
                        val url = topic.value.toString()
                        if (url.isNotEmpty()) {
                            // setOldController lets Fresco reuse the view's current controller.
                            // The listener resizes the view to the image's aspect ratio once the
                            // image loads.
                            val ratioListener = ImageRatioListener(this, imageView)
                            val controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequest.fromUri(url))
                                .setOldController(imageView.controller)
                                .setAutoPlayAnimations(true).setControllerListener(ratioListener).build()
                            if (controller != null) {
                                imageView.controller = controller
                            }
                        }
                        findViewById<View>(R.id.locationImg).visibility =
                            View.VISIBLE
                    } else if (topic.key.equals("name", ignoreCase = true))
                        toolbarHelper?.setTitleWithBack(topic.value.toString(), instance.get() as AppCompatActivity?, true)
                    else if (topic.type.equals("UT", ignoreCase = true)) {
                        // List of users attached to this location
                        val userlist = topic.value
                        // The label row is added only for a multi-valued field whose value is a
                        // non-empty ArrayList. Each element is read as a map with name, thumbnail
                        // and id keys, and a missing key becomes the text "null" through toString.
                        if (topic.isMultiple && userlist is ArrayList<*> && !userlist.isEmpty()) {
                            val linearView = LayoutInflater.from(instance.get()).inflate(
                                R.layout.location_detail_row,
                                null
                            )
                            linearView.findViewById<TextView>(R.id.label).text = topic.label + " :"
                            linearView.findViewById<TextView>(R.id.value).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.detailsContainer).addView(linearView)


                            if (topic.value is ArrayList<*>) {
                                val listUsers = topic.value as ArrayList<HashMap<*, *>>
                                for (user in listUsers) {
                                    val viewCardContent = LayoutInflater.from(instance.get())
                                        .inflate(
                                            R.layout.location_user_row,
                                            null
                                        )
                                    val tvUserName = viewCardContent.findViewById<TextView>(
                                        R.id.userName
                                    )

                                    // The name is wrapped in <u> so it shows underlined, like the
                                    // OLT links below.
                                    tvUserName.text = Html.fromHtml("<u>" + user["name"].toString() + "</u>")


                                    val ivUserImage = viewCardContent.findViewById<SimpleDraweeView>(
                                        R.id.userImage
                                    )
                                    ivUserImage.setImageURI(user["thumbnail"].toString())

                                    // The tag holds the user id that onClick's userRow branch
                                    // reads back as a String.
                                    viewCardContent.tag = user["id"].toString()
                                    viewCardContent.setOnClickListener(instance.get())
                                    // Only the left edge is padded, which sets user rows in under
                                    // their label row.
                                    viewCardContent.setPadding(indent, 0, 0, 0)

                                    findViewById<LinearLayout>(R.id.detailsContainer).addView(viewCardContent)
                                }
                            }
                        }
                    } else if (topic.type.equals("OLT", ignoreCase = true)) {
                        // Link to an associated office location
                        val name = topic.value.toString()
                        // The field value is both the displayed link text and the name passed on
                        // when the link is tapped.
                        if (!name.isEmpty()) {
                            val officeLocation = LayoutInflater.from(instance.get()).inflate(
                                R.layout.location_detail_row,
                                null
                            )
                            (officeLocation.findViewById<View>(R.id.label) as TextView).text = topic.label + " :"
                            // Html.fromHtml with a flags argument exists only from API 24 (N), so
                            // older devices use the single-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                (officeLocation.findViewById<View>(R.id.value) as TextView).text = Html.fromHtml("<u>$name</u>", Html.FROM_HTML_MODE_LEGACY)
                            else
                                (officeLocation.findViewById<View>(R.id.value) as TextView).text = Html.fromHtml("<u>$name</u>")
                            (officeLocation.findViewById<View>(R.id.value) as TextView).setTextColor(ContextCompat.getColor(this, R.color.link_color))
                            (officeLocation.findViewById<View>(R.id.value) as TextView).tag = location.id
                            (officeLocation.findViewById<View>(R.id.value) as TextView).setTag(R.id.value, name)
                            (officeLocation.findViewById<View>(R.id.value) as TextView).setOnClickListener(instance.get())
                            findViewById<LinearLayout>(R.id.detailsContainer).addView(officeLocation)
                        }
                    } else if (!topic.isMultiple && topic.value.toString().isNotEmpty() && (topic.fieldType.equals(PrefKeys.TEXT_FIELD_TYPE, ignoreCase = true) || topic.fieldType.equals(PrefKeys.HTML_FIELD_TYPE, ignoreCase = true))) {
                        val linearView = LayoutInflater.from(instance.get()).inflate(
                            R.layout.location_detail_row,
                            null
                        )
                        (linearView.findViewById<View>(R.id.label) as TextView).text = topic.label + " :"
                        (linearView.findViewById<View>(R.id.value) as TextView).movementMethod = LinkMovementMethod.getInstance()
                        (linearView.findViewById<View>(R.id.value) as TextView).setLinksClickable(true)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            (linearView.findViewById<View>(R.id.value) as TextView).text = Html.fromHtml(topic.value.toString(), Html.FROM_HTML_MODE_LEGACY)!!
                        else
                            (linearView.findViewById<View>(R.id.value) as TextView).text = Html.fromHtml(topic.value.toString())
                        findViewById<LinearLayout>(R.id.detailsContainer).addView(linearView)
                    }
                }
        }
    }

    /**
     * Routes a click by view id. Ids not matched here go to the base class.
     */
    override fun onClick(v: View?) {

        val clickedId = v?.id
        when {
            clickedId != null && clickedId == R.id.userRow -> {
                val userId = v!!.tag as String
                // Assigning intent replaces this activity's own intent, so the getIntent() calls
                // below return the profile intent just built, which then gets
                // FLAG_ACTIVITY_NEW_TASK and is started. A clicked id equal to Engage.felixId
                // opens the self-profile screen.
                intent = if (userId == Engage.felixId) {
                    Intent(instance.get(), SelfProfileView::class.java)
                } else {
                    Intent(instance.get(), ColleagueProfileView::class.java)
                }
                intent.putExtra("felixId", userId)
                intent.putExtra("following", "")
                intent.putExtra("FROM_LINK", true)
                intent.putExtra("currentTabNumber", 1)

                val intent = getIntent()
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                leavingScreen = true
                startActivity(getIntent())
            }
            clickedId != null && clickedId == R.id.pplAtLocation -> {
                val allUserIntent2 = Intent(instance.get(), ColleaguesListView::class.java)
                val locationList3 = arrayListOf<String>()
                locationList3.add(locationId)
                // Seeds officeLocationMasterLite with this id and the screen's name only when no
                // entry exists, so an existing entry is never overwritten.
                if (Cache.officeLocationMasterLite.get(locationId) == null) {
                    Cache.officeLocationMasterLite.put(locationId, OfficeLocationModelLite(locationId, name))
                }
                allUserIntent2.putExtra("toHeaderEveryone", true)
                // The list always holds exactly one id, the location shown on this screen.
                allUserIntent2.putExtra("locationList", locationList3)
                leavingScreen = true
                startActivity(allUserIntent2)
            }
            clickedId != null && clickedId == R.id.value -> {

                val allUserIntent = Intent(instance.get(), AssociateLocationView::class.java)
                // Both values come from the tags set on OLT rows in showLocation.
                val locatiobID = v!!.tag.toString()
                val name = v.getTag(R.id.value).toString()
                allUserIntent.putExtra("locationID", locatiobID)
                allUserIntent.putExtra("name", name)
                leavingScreen = true
                startActivity(allUserIntent)
            }
            else -> super.onClick(v)
        }
    }
    /**
     * Performs the same profile navigation as onClick's userRow branch for a given user id. It
     * also replaces this activity's own intent before starting it.
     */
    private fun onPlaybackAction(userId: String) {
        intent = if (userId == Engage.felixId) {
            Intent(instance.get(), SelfProfileView::class.java)
        } else {
            Intent(instance.get(), ColleagueProfileView::class.java)
        }
        intent.putExtra("felixId", userId)
        intent.putExtra("following", "")
        intent.putExtra("FROM_LINK", true)
        intent.putExtra("currentTabNumber", 1)

        val intent = getIntent()
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        leavingScreen = true
        startActivity(getIntent())
    }

    /**
     * Clears Cache.requestInProgress before the base class handles the response. Cached responses
     * post nothing, so only a network answer moves the screen out of its progress state.
     */
    override fun handleServerResponse(transaction: HttpRequest2): Response2 {
        Cache.requestInProgress = false
        val response = super.handleServerResponse(transaction)
        // transaction.requestCode is read as the request code; 460 is the only code handled here.
        val code = transaction.requestCode
        // 460 is the office location details request
        if (!response.fromCache) {
            if (response.failed) {
                if (code == 460) {
                    // Sends what=1, arg1=460, arg2=4 with the response body on failure, or arg2=3
                    // with the transaction tag on success.
                    val message = handler.obtainMessage(1, code, 4, response.body)
                    handler.sendMessage(message)
                }
            } else {
                if (code == 460) {
                    // Every parsed location is stored by id, not only the one shown, and
                    // handleMessage then reads locationId back from the cache. If the response has
                    // no entry for locationId, showLocation receives null and only clears the
                    // rows.
                    for (location in LocationScreen.parseLocations(response)) Cache.officeLocationMaster[location.id] = location
                    val message = handler.obtainMessage(1, code, 3, transaction.tag)
                    handler.sendMessage(message)
                }
            }
        }
        return response
    }

    /**
     * For this request the swipe spinner is stopped in both outcomes, after the failure or success
     * branch has run.
     */
    override fun handleMessage(message: Message) {
        when {
            message.what == 1 -> when {
                message.arg1 == 460 -> {
                    when {
                        message.arg2 == 4 -> {
                            // obj is the response body that handleServerResponse attached, and the
                            // cast requires it to be a String. The screen closes after the toast.
                            Toast.makeText(instance.get(), message.obj as String, Toast.LENGTH_LONG).show()
                            finishScreen()
                        }
                        else -> {
                            findViewById<View>(R.id.progressBar).visibility = View.GONE
                            findViewById<View>(R.id.detail_layout).visibility = View.VISIBLE
                            // obj here is the transaction tag. A null tag hides the progress view
                            // but leaves the previous rows unchanged.
                            if (message.obj != null) {
                                showLocation(Cache.officeLocationMaster.get(locationId))
                            }
                        }
                    }
                    findViewById<SwipeRefreshLayout>(R.id.mRefresh).isRefreshing = false
                }
            }
            else -> super.handleMessage(message)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when {
            item != null && item.itemId == android.R.id.home -> {
                finishScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result comes back through handleServerResponse and handleMessage, which stops the spinner.
     */
    override fun onRefresh() {
        // Unlike onCreate, this does not show the progress view; the swipe spinner is the only
        // indicator until handleMessage clears it.
        RequestUtility.fetchOfficeLocationDetails(instance.get(), locationId)
    }


    /**
     * Loads a URL into the given view the same way as the image branch of showLocation; an empty
     * URL leaves the view untouched.
     */
    private fun setImageUrl(imageView: SimpleDraweeView, url: String) {
        if (url.isNotEmpty()) {
            val ratioListener = ImageRatioListener(this, imageView)
            val controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(url)).setOldController(imageView.controller).setAutoPlayAnimations(true).setControllerListener(ratioListener).build()
            if (controller != null) {
                imageView.controller = controller
            }
        }
    }

    companion object {
        @JvmStatic
        fun setImageRatio(draweeView: SimpleDraweeView, imageInfo: ImageInfo?) {
            if (imageInfo != null) {
                // Width over height as a float, for example 800x400 gives 2.0. With the height set
                // to WRAP_CONTENT, the drawee derives its height from its width, so a 1000px-wide
                // view becomes 500px tall. A null imageInfo leaves the view unchanged.
                val ratio = imageInfo.getWidth().toFloat() / imageInfo.getHeight()
                draweeView.aspectRatio = ratio
                draweeView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }
}

/**
 * Sizes a location image view from its image once Fresco has loaded it.
 */
internal class ImageRatioListener(screen: LocationDetailsScreen, private val imageView: SimpleDraweeView) : BaseControllerListener<ImageInfo>() {
    /**
     * Called after the final image is set, so the ratio comes from the loaded image's real
     * dimensions rather than from the layout.
     */
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        LocationDetailsScreen.setImageRatio(imageView, imageInfo)
    }
}
