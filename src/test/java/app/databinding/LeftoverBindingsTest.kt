package app.databinding

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import app.chartmarker.createBpmLineChartMarker
import app.chartmarker.createRpmLineChartMarker
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeftoverBindingsTest {

    private val context: Context =
        ContextThemeWrapper(ApplicationProvider.getApplicationContext<Context>(), R.style.FitnessBmaTheme)

    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)

    /** Binds the layout and checks that every view field of the binding holds a view of it. */
    private fun <T : ViewBinding> bindsAll(layout: Int, bind: (View) -> T): T {
        val root = inflate(layout)
        val binding = bind(root)
        assertSame(root, binding.root)
        binding.javaClass.fields.filter { it.declaringClass == binding.javaClass }.forEach { field ->
            val value = field.get(binding)
            assertNotNull("${binding.javaClass.simpleName}.${field.name}", value)
            if (value is View) assertSame(field.name, root, generateSequence(value) { it.parent as? View }.last())
        }
        return binding
    }

    @Test
    fun `each unused binding binds its own layout`() {
        bindsAll(R.layout.more_recycler, MoreRecyclerBinding::bind)
        bindsAll(R.layout.sign_in_info, SignInInfoBinding::bind)
        bindsAll(R.layout.toolbar_tabs, ToolbarTabsBinding::bind)
        bindsAll(R.layout.video_category, VideoCategoryBinding::bind)
        bindsAll(R.layout.video_detail, VideoDetailBinding::bind)
        bindsAll(R.layout.shimmer_videos, ShimmerVideosBinding::bind)
        bindsAll(R.layout.card_info, CardInfoBinding::bind)
        bindsAll(R.layout.location_balance, LocationBalanceBinding::bind)
        bindsAll(R.layout.purchase_item, PurchaseItemBinding::bind)
        bindsAll(R.layout.purchase_list, PurchaseListBinding::bind)
        bindsAll(R.layout.shimmer_video_categories, ShimmerVideoCategoriesBinding::bind)
        bindsAll(R.layout.tab_layout, TabLayoutBinding::bind)
        bindsAll(R.layout.logged_out_state, LoggedOutStateBinding::bind)
        bindsAll(R.layout.activity_create_account, ActivityCreateAccountBinding::bind)
        bindsAll(R.layout.contact_business_hours_row, BusinessHoursRowBinding::bind)
        val toolbar = bindsAll(R.layout.app_toolbar, AppToolbarBinding::bind)
        assertSame(toolbar.root, toolbar.toolbar)
    }

    @Test
    fun `performance metrics binding holds the chart whose markers show the highlighted value`() {
        val binding = PerformanceMetricsBinding(null, inflate(R.layout.performance_metrics))
        assertEquals(R.id.lineChart, binding.lineChart.id)
        assertEquals("BPM", binding.bpmLabel.text.toString())

        val chart = binding.lineChart
        chart.marker = createBpmLineChartMarker(context, R.layout.view_chart_marker)
        chart.values = listOf(92f, 141.6f, 120f)
        chart.highlightValue(1)
        assertEquals("142 BPM", chart.marker!!.findViewById<TextView>(R.id.markerValue).text.toString())

        chart.marker = createRpmLineChartMarker(context, R.layout.view_chart_marker)
        chart.highlightValue(0)
        assertEquals("92 RPM", chart.marker!!.findViewById<TextView>(R.id.markerValue).text.toString())
        chart.highlightValue(3)
        assertEquals(null, chart.highlightedIndex)

        chart.layout(0, 0, 210, 110)
        assertEquals(listOf(0f, 105f, 210f), chart.values.indices.map { chart.xFor(it) })
        assertEquals(listOf(110f, 0f), listOf(chart.yFor(92f), chart.yFor(141.6f)))
    }

    @Test
    fun `replaceable text binding writes its text variable into the text view`() {
        val binding = ReplaceableTextBinding(null, inflate(R.layout.enrollment_card))
        binding.setText("Eight weeks of strength")
        binding.executePendingBindings()
        assertEquals("Eight weeks of strength", binding.replaceableText.text.toString())
        assertEquals(R.id.moreButton, binding.moreButton.id)
    }

    @Test
    fun `summary item binding finds its container, icon, value and label`() {
        val root = inflate(R.layout.summary_item)
        val binding = SummaryItemBinding(null, root)
        assertSame(root, binding.container)
        assertEquals(
            listOf(R.id.summaryIcon, R.id.summaryValue, R.id.summaryLabel),
            listOf(binding.summaryIcon.id, binding.summaryValue.id, binding.summaryLabel.id)
        )
    }
}
