/*
 * Shows a four-page intro in a ViewPager, with four indicator images and buttons to go to the next
 * page, skip, or finish. The adapter builds one SectionFragment per page and passes it a 1-based
 * section number that picks the page image. A page-change listener keeps currentPage, the
 * indicators and the next/finish buttons in step with the shown page, whether a swipe or the next
 * button changed it. Skip and finish both go on to the main screen when the session is logged in
 * with the SPLASH provider, and to the login screen otherwise.
 */
package com.quavevio.toegle.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quavevio.toegle.R
import com.quavevio.toegle.main.ToegleMainActivity
import app.databinding.ActivityPagerBinding
import app.extensions.clicksThrottled
import app.intent.LoginIntents
import app.session.AuthManager
import app.session.AuthManager.AuthProvider
import app.ui.BaseActivity

/**
 * An introduction screen with multiple pages to describe toegle simply.
 */
class PagerActivity : BaseActivity() {

    private lateinit var adapter: SectionsPagerAdapter

    /**
     * Index of the shown page, in the range 0..3. onPageSelected writes it and the next button
     * advances it.
     */
    private var currentPage = 0

    /**
     * The four indicator views in page order, so index i belongs to page i.
     */
    private lateinit var indicators: Array<ImageView>

    private lateinit var coordinatorLayout: CoordinatorLayout

    private lateinit var binding: ActivityPagerBinding

    /**
     * A fragment containing a simple view.
     */
    class SectionFragment : Fragment() {
        private var sectionImage: ImageView? = null

        /**
         * Indexed by section number minus one, so the array holds one image per page and must stay
         * as long as getCount.
         */
        private val pageImages =
            intArrayOf(R.drawable.page_01, R.drawable.page_02, R.drawable.page_03, R.drawable.page_04)

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_pager, container, false)

            sectionImage = view.findViewById<ImageView>(R.id.section_img)

            // Section 1 maps to page_01 and section 4 to page_04. A number outside 1..4 throws
            // ArrayIndexOutOfBoundsException, and a fragment without arguments makes
            // requireArguments throw IllegalStateException, so instances have to come from
            // newInstance.
            sectionImage?.setBackgroundResource(pageImages[requireArguments().getInt(ARG_SECTION_NUMBER) - 1])

            return view
        }

        companion object {
            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): SectionFragment {
                val fragment = SectionFragment()
                val args = Bundle()
                // Kept in the arguments bundle, which the fragment manager restores when it
                // recreates the fragment, unlike a plain field.
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Adding one turns the 0-based page position into the 1-based section number that
         * SectionFragment expects.
         */
        override fun getItem(position: Int): Fragment {
            // Called to instantiate the fragment for the given page.
            return SectionFragment.newInstance(position + 1)
        }

        /**
         * Must match the four indicators and the four page images, because both are indexed by
         * page position.
         */
        override fun getCount(): Int {
            // Show 4 total pages.
            return 4
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "SECTION 1"
                1 -> return "SECTION 2"
                2 -> return "SECTION 3"
                3 -> return "SECTION 4"
            }
            return null
        }
    }

    /**
     * Only a login through the SPLASH provider skips the login screen and clears the task for the
     * main screen.
     */
    private fun navigateToNext() {
        if (AuthManager.isLoggedInWith(AuthProvider.SPLASH)) {
            val intent = Intent(this, ToegleMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK

            startActivity(intent)
        }
        else {
            // No flags are set in this branch, so the intro stays below the login screen on the
            // back stack.
            startActivity(LoginIntents.createLoginIntent(this))
        }
    }

    /**
     * Example: for position 2, indicators 0, 1 and 3 get the unselected image and indicator 2 gets
     * the selected one.
     */
    private fun updateIndicators(position: Int) {
        for (i in indicators.indices) {
            indicators[i].setBackgroundResource(
                if (i == position) R.drawable.indicator_selected else R.drawable.indicator_unselected
            )
        }
    }

    private fun refreshIndicators(position: Int) {
        updateIndicators(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout extend under the status bar, which is then tinted with the translucent
        // black color below.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        window.statusBarColor =
                ContextCompat.getColor(this, R.color.black_trans80)

        binding = ActivityPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = SectionsPagerAdapter(supportFragmentManager)

        coordinatorLayout = findViewById(R.id.main_content)

        indicators = arrayOf(
            binding.introIndicator0,
            binding.introIndicator1,
            binding.introIndicator2,
            binding.introIndicator3
        )

        binding.viewPager.setAdapter(adapter)
        // The page-change listener is added only after this, so the first page's indicator is set
        // here by hand.
        binding.viewPager.setCurrentItem(currentPage)
        updateIndicators(currentPage)

        binding.viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(position: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // Runs for swipes as well as for the next button, so currentPage always
                    // follows the page that is shown.
                    currentPage = position
                    refreshIndicators(currentPage)

                    // Page 3 is the last of four, so next is hidden there and finish shown in its
                    // place. Moving away from page 3 swaps them back.
                    binding.introBtnNext.visibility = if (position == 3) View.GONE else View.VISIBLE
                    binding.introBtnFinish.visibility =
                        if (position == 3) View.VISIBLE else View.GONE
                }
            }
        )

        binding.introBtnNext.setOnClickListener {
            onNextClicked(this, it)
        }
        binding.introBtnSkip.setOnClickListener {
            onSkipClicked(this, it)
        }
        binding.introBtnFinish.clicksThrottled().subscribe {
            onFinishClicked(this, it)
        }
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        }
        else super.onOptionsItemSelected(item)

    }

    companion object {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private const val ARG_SECTION_NUMBER = "section_number"
        /**
         * Example: on page 1 this sets currentPage to 2 and smooth-scrolls there, then
         * onPageSelected writes the same value back. The button is GONE on page 3, so it cannot be
         * clicked past the last page.
         */
        private fun onNextClicked(activity: PagerActivity, v: View) {
            activity.currentPage += 1
            activity.binding.viewPager.setCurrentItem(activity.currentPage, true)
        }
        private fun onSkipClicked(activity: PagerActivity, v: View) {
            activity.navigateToNext()
        }
        private fun onFinishClicked(activity: PagerActivity, v: Any) {
            activity.navigateToNext()
        }
    }
}
