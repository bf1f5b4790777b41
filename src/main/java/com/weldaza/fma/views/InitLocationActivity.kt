/*
 * Lets the user pick one of the locations that InitLocationViewModel loads, shown as a Compose
 * list. The activity observes the view model's state twice. In onCreate it reacts with side
 * effects: it reports a screen view when locations arrive and opens the bottom navigation once a
 * location is chosen. Inside Compose it uses observeAsState to draw the list, the error view or
 * the spinner. Intent extras decide the back arrow and the analytics region title.
 */
package com.weldaza.fma.views

import analytics.logGymListFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import ag.OriginFormatter as RegionFormatter
import analytics.Analytics
import analytics.Analytics.Origin
import analytics.Analytics.ScreenView
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.fma.util.NotificationPermissions
import com.weldaza.fma.views.viewmodels.InitLocationViewModel
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType

/**
 * A proof-of-concept Compose layout for the location picker screen: a [Scaffold] with the given
 * toolbar and content on the theme's primary color.
 */
@Composable
fun LocationPickerPOCLayout(
    toolbar: @Composable () -> Unit = {},
    content: @Composable (paddingValues: PaddingValues) -> Unit = {}
) {
    // The content receives the Scaffold's inner padding, which callers must apply so the list is
    // not hidden under the top bar.
    Scaffold(
        topBar = toolbar,
        content = content,
        backgroundColor = MaterialTheme.colors.primary
    )
}

/**
 * Title for the region: the formatted region when [showUp] is set, otherwise the app launch route.
 */
fun regionTitle(showUp: Boolean, region: String): String {
    // The region is formatted only when showUp is set; otherwise the label is the app launch
    // origin, whatever the region holds.
    return if (showUp)
        RegionFormatter.format(region)
    else
        Origin.appLaunch
}

/**
 * Reports a screen view of the location picker.
 */
fun reportScreenView(
    region: String,
    screen: ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    locationServicesPermission: Boolean
) {
    // This public wrapper passes its arguments unchanged to the private logger below.
    logScreenView(
        region,
        screen,
        numberOfGymsDisplayed,
        totalNumberOfGyms,
        locationServicesPermission
    )
}

/**
 * Sends a screen view breadcrumb for the location selection.
 */
private fun logScreenView(
    region: String,
    screen: ScreenView,
    numberOfGymsDisplayed: Int,
    totalNumberOfGyms: Int,
    locationServicesPermission: Boolean
) {
    // Sends the fixed select-location label and the SCREEN_VIEW type, along with the counts and
    // the permission flag as named arguments.
    logGymListFeature(
        BreadcrumbName(Analytics.EventLabel.selectLocation),
        BreadcrumbType.SCREEN_VIEW,
        BreadcrumbRegion(region),
        screen,
        totalNumberOfGyms = totalNumberOfGyms,
        numberOfGymsDisplayed = numberOfGymsDisplayed,
        isLocationUsageAuthorized = locationServicesPermission
    )
}

/**
 * The location screen: the owner's locations; choosing one makes it the user's location and opens
 * the main screen. Opened at the first start ("showUpNavigation" false) or to change the location
 * (true, with a way back).
 */
class InitLocationActivity : BmaAppCompatActivity() {
    /**
     * Resolved lazily through Koin on first access.
     */
    private val viewModel: InitLocationViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra means the first-start flow, so no back arrow is drawn.
        val showUp = intent.getBooleanExtra("showUpNavigation", false)
        // A missing region extra becomes an empty string before formatting.
        val region = regionTitle(showUp, intent.getStringExtra("region").orEmpty())
        // Bound to this activity's lifecycle, so each Locations emission, including one after a
        // retry, sends another screen view. The displayed and total counts both get the list size,
        // so 12 locations report 12 and 12. The geofence permission is checked again at each
        // report.
        viewModel.state.observe(this) { state ->
            when (state) {
                is InitLocationViewModel.State.Locations -> reportScreenView(
                    region, Analytics.Screens.selectLocationListView, state.locations.size, state.locations.size,
                    NotificationPermissions.canRegisterGeofences(this)
                )
                is InitLocationViewModel.State.Chosen -> {
                    // Finishing after starting the next screen keeps the back button from
                    // returning to the picker.
                    NavigationActivityHelper.startBottomNavigation(this)
                    finish()
                }
                else -> Unit
            }
        }
        setContent {
            MaterialTheme {
                LocationPickerPOCLayout(
                    toolbar = {
                        TopAppBar(
                            title = { Text(stringResource(R.string.select_location_title)) },
                            navigationIcon = if (showUp) {
                                { IconButton(onClick = { finish() }) { Icon(Icons.Filled.ArrowBack, null) } }
                            } else null
                        )
                    }
                ) { padding ->
                    val state = viewModel.state.observeAsState(InitLocationViewModel.State.Loading).value
                    // A row tap passes that CatalogItem2 to choose, and retry calls load again.
                    LocationList(state, Modifier.padding(padding), viewModel::choose, viewModel::load)
                }
            }
        }
    }
}

/**
 * Draws the body for one state, with every branch inside a full-size Surface that carries the
 * Scaffold padding.
 */
@Composable
private fun LocationList(
    state: InitLocationViewModel.State,
    modifier: Modifier,
    onChoose: (CatalogItem2) -> Unit,
    onRetry: () -> Unit
) {
    Surface(modifier.fillMaxSize()) {
        when (state) {
            is InitLocationViewModel.State.Locations -> LazyColumn {
                items(state.locations) { location ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clickable { onChoose(location) }
                            .padding(16.dp)
                    ) {
                        Text(location.name, style = MaterialTheme.typography.subtitle1)
                        // Nulls are dropped before joining, so address "1 Main St" with no city
                        // shows just "1 Main St", and if both are missing the line is empty.
                        Text(listOfNotNull(location.address, location.city).joinToString(", "), style = MaterialTheme.typography.body2)
                    }
                }
            }
            // Error carries no data, so the screen shows only a generic message and a retry
            // button.
            InitLocationViewModel.State.Error -> Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.generic_error_message))
                Button(onClick = onRetry) { Text(stringResource(R.string.try_again)) }
            }
            // Loading centers a spinner, and Chosen draws nothing because the activity is already
            // leaving for the main screen.
            InitLocationViewModel.State.Loading ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            is InitLocationViewModel.State.Chosen -> Unit
        }
    }
}
