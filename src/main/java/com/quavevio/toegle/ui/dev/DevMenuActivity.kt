/*
 * Shows a developer menu in a RecyclerView and handles each tap by matching the tapped item's
 * title. Taps can toggle DevFlags, open the billing screen, or run the model's geocode request and
 * log its result. A fourth tap starts a two-step Firebase Realtime Database lookup: it reads the
 * signed-in user's protector email, then searches users for that email to log the matching uid.
 * Missing data at either step shows the same short toast.
 */
package com.quavevio.toegle.ui.dev

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.ui.BaseActivity
import com.quavevio.toegle.billing.ui.BillingMainActivity
import com.quavevio.toegle.ui.dev.DevMenuModel.DevMenuItem
import com.quavevio.toegle.utils.Logger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import app.databinding.ActivityDevMenuBinding
import io.reactivex.rxkotlin.addTo
import menu.MenuAdapter

class DevMenuActivity : BaseActivity() {
    private val viewModel by lazy { DevMenuModel() }

    private lateinit var binding: ActivityDevMenuBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before setupMenu runs, because setupMenu reads
        // binding.recyclerView and an unassigned lateinit would throw.
        binding = ActivityDevMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupMenu()
    }
    private fun queryProtectorEmail() {
        // With no signed-in user the let block is skipped, so the tap does nothing and shows no
        // toast.
        FirebaseAuth.getInstance().currentUser?.uid?.let {
            // Reference to the database root
            val ref = FirebaseDatabase.getInstance().reference

            // Reads users/<uid>/protector/email once; a single-value listener is removed after its
            // first callback.
            ref.child("users")
                .child(it)
                .child("protector")
                .child("email")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                    }
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        if (dataSnapshot.exists().not()) {
                            val myToast = Toast.makeText(
                                this@DevMenuActivity, "There is no Protector Email Address", Toast.LENGTH_SHORT)
                            myToast.show()
                        } else {
                            // The raw value goes through toString, so a non-string stored value is
                            // used in its string form as the search key below.
                            val protectorEmail = dataSnapshot.value.toString()
                            Logger.instance.debug("dataSnapshot protector email : $protectorEmail")

                            // Look up the user whose email matches the protector email
                            ref
                                .child("users")
                                .orderByChild("email")
                                .equalTo(protectorEmail)
                                .limitToFirst(1)
                                .addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onCancelled(dbError: DatabaseError) {
                                    }
                                    // The query keeps at most one child whose email equals the
                                    // protector email; an empty result shows the same toast as a
                                    // missing email, so the user cannot tell the two cases apart.
                                    override fun onDataChange(dbSnapshot: DataSnapshot) {
                                        if (dbSnapshot.exists().not()) {
                                            val myToast = Toast.makeText(
                                                this@DevMenuActivity, "There is no Protector Email Address", Toast.LENGTH_SHORT)
                                            myToast.show()
                                        } else {
                                            // Children of users are keyed by path, so the first
                                            // child's uid field is read; a missing or non-string
                                            // uid gives null and nothing is logged.
                                            val protectorUid = dbSnapshot.children.firstOrNull()
                                                ?.child("uid")?.value as? String
                                            protectorUid?.let {
                                                Logger.instance.debug("Searching Protector : $it")
                                            }
                                        }
                                    }
                                })
                        }
                    }
                })
        }
    }
    private fun setupMenu() {
        val menuAdapter by lazy { MenuAdapter() }
        binding.recyclerView.adapter = menuAdapter
        // Items arrive in enum declaration order, including the divider entries whose title is
        // empty.
        menuAdapter.setItems(viewModel.getMenuItems())
        // Clicks are reduced to titles, so each actionable title must be distinct; a divider tap
        // gives an empty title, matches no branch and does nothing, and the whole click stream
        // joins destroyDisposables.
        menuAdapter.clicks().map { it.title }
            .subscribe {
                when (it) {
                    DevMenuItem.ViewName.title -> {
                        DevFlags.toggle()
                    }
                    DevMenuItem.Billing.title ->{
                        startActivity(Intent(this, BillingMainActivity::class.java))
                    }
                    DevMenuItem.GeoCoder.title -> {
                        // This subscription joins pauseDisposables, not destroyDisposables like
                        // the click stream, and errors go to Logger.error.
                        viewModel.fetchGeoCode()
                            .subscribe({
                                Logger.instance.info("getKakaoGeoCoder: $it")
                            },{
                                Logger.instance.error(it)
                            })
                            .addTo(pauseDisposables)
                    }
                    DevMenuItem.SendPush.title -> {
                        queryProtectorEmail()
                    }
                }
            }.addTo(destroyDisposables)


    }
}
