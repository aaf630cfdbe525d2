/*
 * Shows the single sign-on providers a user can log in with. onStart either lists the providers
 * already held in ChatDataManager or queues a GET for the provider JSON from the ssoHost string
 * resource, with the progress bar showing. buildList hides the progress bar and attaches a
 * ProviderAdapter that gets this fragment. onClick opens the SSO login URL of the provider stored
 * in the clicked button's tag.
 */
package com.ms.engage.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ms.engage.ResourceIds
import com.ms.engage.StringIds
import com.ms.engage.ViewIds2
import com.ms.engage.utils.Utility
import unnamed.ChatDataManager
import unnamed.HttpRequest
import unnamed.ProviderInfo
import unnamed.RequestProcessor
import unnamed.TransactionQManager

open class LoginProviderFragment : Fragment(), View.OnClickListener {
    lateinit var adapter: ProviderAdapter
        private set

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?,
    ): View = layoutInflater.inflate(ResourceIds.providerList, viewGroup, false)

    override fun onStart() {
        super.onStart()
        // Providers not loaded yet: fetch them first, otherwise show the list
        if (ChatDataManager.providerInfoList.isEmpty()) {
            // view is non-null here because onStart runs after onCreateView has returned the
            // view.
            val relativeLayout = view!!.findViewById<View?>(ViewIds2.progressBar) as RelativeLayout
            // 0 is View.VISIBLE.
            relativeLayout.visibility = 0
            // The URL joins the https scheme, the ssoHost string resource and the fixed
            // "/mangosso.json" path.
            var providerUrl = "https://"
            val sb = StringBuilder()
            sb.append(providerUrl)
            sb.append(getString(StringIds.ssoHost))
            sb.append("/mangosso.json")
            providerUrl = sb.toString()
            // The activity must be a LoginView that also implements RequestProcessor, or this cast
            // throws.
            val requestProcessor = (activity as LoginView) as RequestProcessor
            val transactionQManager = TransactionQManager.getInstance()
            val httpRequest = HttpRequest(1, "GET", providerUrl, Utility.getSessionCookie(), 458, null, ChatDataManager.engageComm, requestProcessor, null, 1)
            transactionQManager.addToSecondaryQueue(httpRequest)
            // The list is not built on this path, and the progress bar stays visible until
            // buildList is called.
            return
        }
        buildList()
    }

    /**
     * Needs the fragment's view, so it must run between onCreateView and onDestroyView.
     */
    fun buildList() {
        val relativeLayout = view!!.findViewById<View?>(ViewIds2.progressBar) as RelativeLayout
        // 8 is View.GONE.
        relativeLayout.visibility = 8
        (view!!.findViewById<View?>(ViewIds2.providerList) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (view!!.findViewById<View?>(ViewIds2.providerList) as RecyclerView).visibility = View.VISIBLE
        (view!!.findViewById<View?>(ViewIds2.providerList) as RecyclerView).adapter = ProviderAdapter(
            activity,
            this,
        )
    }

    override fun onClick(view: View?) {
        // Continues only when the click came from a providerBtn view that carries a tag.
        if (!(view!!.id != ViewIds2.providerBtn || view.tag == null)) {
            // The tag must hold a ProviderInfo.
            val providerInfo = view.tag as ProviderInfo
            val loginView = activity as LoginView
            loginView.openSsoLogin(providerInfo.loginUrl)
        }
    }

    companion object {
        /**
         * JvmField exposes TAG to Java as a plain static field.
         */
        @JvmField
        var TAG: String = LoginProviderFragment::class.java.name
    }
}
