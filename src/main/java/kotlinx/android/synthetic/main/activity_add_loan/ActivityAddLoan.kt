// View accessors for activity_add_loan (written by hand: this build has no Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_add_loan

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.vallabex.collpy.premium.R

val Activity.etAmount: EditText get() = findViewById(R.id.etAmount)
val Activity.etEmi: EditText get() = findViewById(R.id.etEmi)
val Activity.btCalculate: Button get() = findViewById(R.id.btCalculate)
