package kotlinx.android.synthetic.main.fragment_dashboard_due

import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.vallabex.collpy.premium.R

// The views of fragment_dashboard_due, looked up by id in the fragment's view.

val Fragment.loanDueButton: MaterialButton get() = requireView().findViewById(R.id.loanDueButton)

val Fragment.rdDueButton: MaterialButton get() = requireView().findViewById(R.id.rdDueButton)

val Fragment.pigmyDueButton: MaterialButton get() = requireView().findViewById(R.id.pigmyDueButton)

val Fragment.dcDueButton: MaterialButton get() = requireView().findViewById(R.id.dcDueButton)
