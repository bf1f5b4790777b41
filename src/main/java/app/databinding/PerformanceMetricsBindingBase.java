package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart;
import com.weldaza.fma.feature.performancemetrics.presentation.VerticalTextView;

/**
 * Base for the performance metrics binding, holding the chart and its labels.
 */
public abstract class PerformanceMetricsBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView bpmHeader;

  @NonNull
  public final VerticalTextView bpmLabel;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final CustomLineChart lineChart;

  @NonNull
  public final TextView timeInZones;

  protected PerformanceMetricsBindingBase(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bpmHeader, VerticalTextView bpmLabel, TextView durationLabel,
      CustomLineChart lineChart, TextView timeInZones) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bpmHeader = bpmHeader;
    this.bpmLabel = bpmLabel;
    this.durationLabel = durationLabel;
    this.lineChart = lineChart;
    this.timeInZones = timeInZones;
  }
}
