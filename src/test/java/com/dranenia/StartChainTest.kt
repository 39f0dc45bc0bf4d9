/*
 * Robolectric checks of the app's start. Accepting the privacy dialog on WelcomeController leads
 * through GuideController to MainActivity, whose radio tabs move its ViewPager. A second launch
 * skips both the dialog and the guide, and declining the dialog calls System.exit(0). The screens
 * are driven through AppTest's launch, click, settle and followNext.
 */
package com.dranenia

import android.app.Dialog
import androidx.viewpager.widget.ViewPager
import com.dranenia.dialog.PrivacyDialog
import com.dranenia.ui.activity.GuideController
import com.dranenia.ui.activity.MainActivity
import com.dranenia.ui.activity.WelcomeController
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

/** JOBS.md A1, A2 and the start: privacy terms, the first-run guide, MainActivity's four tabs. */
class StartChainTest : AppTest() {

    /**
     * Gives the latest dialog only while it is a PrivacyDialog that is still showing, and null
     * otherwise. The second-launch test relies on that null.
     */
    private fun privacy(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it is PrivacyDialog && it.isShowing }

    @Test
    fun firstLaunchShowsPrivacyThenGuideThenMainWithFourTabs() {
        val welcome = launch(WelcomeController::class.java)
        val dialog = privacy()!!
        dialog.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        // This is the time the welcome screen gets to move on after the dialog closes. The next
        // line expects it to be finishing by then.
        settle(3500)
        assertTrue(welcome.isFinishing)
        val guide = followNext<GuideController>()!!
        click(guide, R.id.tv_jump)
        val main = followNext<MainActivity>()!!
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // The tabs are clicked in the order two, three, one. Starting from page 0, each click must
        // change the page, and the loop ends on page 0, which the check after tab four needs.
        for ((tab, page) in listOf(R.id.rb_two to 1, R.id.rb_three to 2, R.id.rb_one to 0)) {
            click(main, tab)
            settle()
            assertEquals(page, pager.currentItem)
        }
        // Tab 4 needs a login: logged out, the login sheet opens instead.
        click(main, R.id.rb_four)
        settle()
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun secondLaunchGoesStraightToMain() {
        launch(WelcomeController::class.java)
        privacy()!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        settle(3500)
        // The guide is finished rather than followed, so the next started activity read below
        // comes from the relaunch.
        followNext<GuideController>()!!.finish()
        launch(WelcomeController::class.java)
        assertEquals(null, privacy())
        settle(3500)
        assertEquals(MainActivity::class.java.name, org.robolectric.Shadows.shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningEndsTheApp() {
        launch(WelcomeController::class.java)
        val exits = ArrayList<Int>()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Allows every other permission check, including the one for putting the previous
            // manager back in the finally block.
            override fun checkPermission(perm: Permission) {}
            // Records the exit status and then throws, so System.exit returns to the test instead
            // of stopping the JVM.
            override fun checkExit(status: Int) {
                exits.add(status)
                throw SecurityException("exit")
            }
        })
        try {
            privacy()!!.findViewById<android.view.View>(R.id.tv_cancel).performClick()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
        // Exactly one exit was attempted, and its status was 0.
        assertEquals(listOf(0), exits)
    }
}
