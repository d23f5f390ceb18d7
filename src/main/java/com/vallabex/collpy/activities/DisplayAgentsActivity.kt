/*
 * Shows the agents returned by AppUserDataService.getDistinctAgents in a vertical list. The
 * adapter and screen title depend on the launch extras. A "CUSTOMERS_JSON" extra selects
 * allocation mode, and the customers JSON is passed to the adapter. "IsFromMenu" selects either a
 * plain agents list or share-data mode, depending on "IsShareData". In share-data mode this
 * activity is handed to the adapter as its listener and shares any file the adapter reports
 * through onFileReady.
 */
package com.vallabex.collpy.activities

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.andurbcloudmodule.AppHelper
import com.vallabex.andurbcloudmodule.BaseActivity
import com.vallabex.collpy.adapters.AgentsRecyclerViewAdapter
import com.vallabex.collpy.dataservices.AppUserDataService
import com.vallabex.collpy.dataservices.DatabaseHelper
import com.vallabex.collpy.helpers.App
import com.vallabex.collpy.models.Agent
import com.vallabex.collpy.premium.R

class DisplayAgentsActivity : BaseActivity(),
    AgentsRecyclerViewAdapter.IAgentPageActionListener {

    private var databaseHelper: DatabaseHelper? = null
    private var adapter: AgentsRecyclerViewAdapter? = null
    private var screenTitle: String? = null
    /**
     * Only replaced when the "CUSTOMERS_JSON" extra is present; it is then passed to the adapter.
     */
    private var customersJson: String? = ""

    private fun loadAgents(): List<Agent> {
        return AppUserDataService.getDistinctAgents(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_agents)

        val extras = intent.extras
        databaseHelper = App.getDatabaseHelper(applicationContext)
        val agentsList = loadAgents()

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvAgents).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvAgents).itemAnimator = DefaultItemAnimator()

        // The checks run in order, so "CUSTOMERS_JSON" wins over "IsFromMenu". getBoolean returns
        // false when "IsShareData" is absent, so a menu launch without that key gives the plain
        // agents list. When no branch matches, the adapter stays null and no title is set.
        if (extras != null && extras.containsKey("CUSTOMERS_JSON")) {
            customersJson = extras.getString("CUSTOMERS_JSON")
            adapter = AgentsRecyclerViewAdapter(agentsList, customersJson, applicationContext)
            screenTitle = "Agent Allocation"
        } else if (extras != null && extras.containsKey("IsFromMenu") && !extras.getBoolean("IsShareData")) {
            adapter = AgentsRecyclerViewAdapter(agentsList, applicationContext)
            screenTitle = "Agents"
        } else if (extras != null && extras.containsKey("IsFromMenu") && extras.getBoolean("IsShareData")) {
            adapter = AgentsRecyclerViewAdapter(agentsList, applicationContext, true, this)
            screenTitle = "Share Data"
        }

        findViewById<RecyclerView>(R.id.rvAgents).adapter = adapter

        supportActionBar!!.title = screenTitle
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called through IAgentPageActionListener; the adapter only receives this activity as its
     * listener in share-data mode.
     */
    override fun onFileReady(filePath: String?, uri: Uri?) {
        AppHelper.shareFile(this@DisplayAgentsActivity, filePath, uri)
    }
}
