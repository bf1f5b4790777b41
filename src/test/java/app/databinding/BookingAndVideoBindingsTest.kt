package app.databinding

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.weldaza.fma.feature.book.presentation.viewmodel.BookingViewModel
import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel
import com.weldaza.fma.views.widgets.SpinnerItem
import com.weldaza.fma.views.widgets.SummaryTreeBuilder
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookingAndVideoBindingsTest {

    private val context: Context =
        ContextThemeWrapper(ApplicationProvider.getApplicationContext<Context>(), R.style.FitnessBmaTheme)

    @Test
    fun `staff row shows its view model's title, colour and labels, and a click runs its action`() {
        val root = LayoutInflater.from(context).inflate(R.layout.staff, FrameLayout(context), false)
        val binding = StaffBinding(null, root)
        var clicks = 0
        binding.setViewModel(BookingViewModel("Ana Ruiz", R.color.info_dark, isFirstLabelVisible = true, isThirdLabelVisible = true) { clicks++ })
        binding.executePendingBindings()

        assertEquals("Ana Ruiz", binding.titleText.text.toString())
        assertEquals(context.getColor(R.color.info_dark), binding.titleText.currentTextColor)
        assertEquals(
            listOf(View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(binding.firstLabel, binding.secondLabel, binding.thirdLabel).map { it.visibility }
        )
        assertSame(root, binding.container)
        binding.container.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun `new videos module inflates through the data binding mapper and takes its view model`() {
        val binding = NewVideosModuleBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        assertEquals(
            listOf(R.id.titleText, R.id.seeAllText, R.id.videosRecyclerView),
            listOf(binding.titleText.id, binding.seeAllText.id, binding.videosRecyclerView.id)
        )
        assertEquals(context.getString(R.string.label_view_all), binding.seeAllText.text.toString())
        assertTrue(binding.setVariable(15, null as NewVideosViewModel?))
    }

    @Test
    fun `summary tree nests pricing options by type, program and payment, sorted, the last duplicate kept`() {
        fun item(id: String, type: String, program: String, occurrence: String) =
            CatalogItem(id = id, type = type, program = program, paymentOccurrence = occurrence)
        val tree = SummaryTreeBuilder.buildTree(
            listOf(
                item("1", "Class", "Group Classes", "Once"),
                item("2", "Appointment", "Personal Training", "Monthly"),
                item("3", "Class", "Group Classes", "Monthly"),
                item("4", "Class", "Group Classes", "Once"),
            )
        )
        fun SpinnerItem.shape(): Any = children?.map { it.name to it.shape() } ?: (value as CatalogItem).id
        assertEquals(
            listOf(
                "Appointment" to listOf("Personal Training" to listOf("Monthly" to "2")),
                "Class" to listOf("Group Classes" to listOf("Monthly" to "3", "Once" to "4")),
            ),
            tree.map { it.name to it.shape() }
        )
    }
}
