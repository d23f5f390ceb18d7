package kotlinx.android.synthetic.main.activity_settlement

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallabex.collpy.premium.R

// The views of activity_settlement, looked up by id on the activity that shows that layout.

val Activity.tvSettlementDate: TextView get() = findViewById(R.id.tvSettlementDate)

val Activity.tvSettlementValue: TextView get() = findViewById(R.id.tvSettlementValue)

val Activity.ivRefreshDate: ImageView get() = findViewById(R.id.ivRefreshDate)

val Activity.pbLoading: ProgressBar get() = findViewById(R.id.pbLoading)

val Activity.rvAgents: RecyclerView get() = findViewById(R.id.rvAgents)
