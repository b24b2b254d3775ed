package com.quavinix.traceroute.graph;

import android.content.Context;
import android.content.Intent;

/**
 * Contract for a chart: a name, a description, and execute building an Intent; Graph returns null
 * there and builds its view with drawGraph.
 */
public interface IDemoChart {
  /** Key for the chart name. */
  public static String NAME = "name";
  /** Key for the chart description. */
  public static String DESC = "desc";

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns a description of the chart type.
   * 
   * @return a description of the chart type
   */
  String getDesc();

  /**
   * Executes the chart.
   * 
   * @param context the context
   * @return the built intent
   */
  Intent execute(Context context);
}
