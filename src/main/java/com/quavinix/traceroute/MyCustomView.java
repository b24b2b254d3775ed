/*
 * Draws a line chart with min/max bars onto the view's canvas from point lists passed to the data
 * constructor. That constructor stores the raw lists, bounds, step sizes and spacings and sets
 * flag. The first onDraw then turns the given height and width into a plot area size and computes
 * pixels-per-unit ratios. Every onDraw rebuilds its paints, draws the axes, grid lines and tick
 * labels, and ends by calling drawMyGraph for the series. A value maps to the screen as ySpacing +
 * x*xRatio across and height - y*yRatio down, so the x axis sits at the plot height.
 */
package com.quavinix.traceroute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class MyCustomView extends View{

	Context MyContext;
	
	Paint circlePaint,curveLinePaint,shadowCurveLinePaint,xtextPaint,ytextPaint,valuesPaint,maxMinPaint,distanceLinePaint;
	
	Paint BackPaint = new Paint();
	
	/**
	 * Pixels per density-independent pixel; stroke widths below are multiplied by it so lines keep
	 * the same physical thickness across screens.
	 */
	private float scale = getResources().getDisplayMetrics().density;
	
	ArrayList<Float> xPosition = new ArrayList<Float>();
	ArrayList<Float> yPosition = new ArrayList<Float>();
	
	/**
	 * Per-sample upper and lower values drawn as vertical bars; each list needs at least as many
	 * entries as xPosition, since drawMyGraph reads all three by the same index.
	 */
	ArrayList<Float> maxPosition = new ArrayList<Float>();
	ArrayList<Float> minPosition = new ArrayList<Float>();
	
	float xStep;
	float yStep;
	
	float xSpacing;
	float ySpacing;
	
	float yMax;
	float yMin;
	float xMax;
	float xMin;
	
	float xRatio;
	float yRatio;
	
	float statusBarHeight;
	
	float width;
	float height;
	float circleRadius = 10f;
	
	/**
	 * White acts as "not set" for these colors: onDraw uses a color only when it differs from
	 * white and otherwise falls back to blue or black, so white itself can never be shown.
	 */
	int xAxesColor = Color.WHITE;
	int yAxesColor = Color.WHITE;
	int valueColor = Color.WHITE;
	int xAxesTitleColor = Color.WHITE;
	int yAxesTitleColor = Color.WHITE;
	int circleColor = Color.WHITE;
	
	boolean xAxesVisible = true;
	boolean yAxesVisible = true;
	boolean xValuesVisible = true;
	boolean yValuesVisible = true;
	
	boolean XYValuesVisible = true;
	boolean circleVisible = true;
	
	float valueSize;
	
	boolean setLineColor=false;
	int gradientColors[] = new int[3];
	
	ArrayList<Float> x = new ArrayList<Float>();
	ArrayList<Float> y = new ArrayList<Float>();
	
	/**
	 * Set only by the data constructor and cleared on the first draw, so the layout step runs
	 * once.
	 */
	boolean flag = false;

	/**
	 * The three inflation constructors leave flag false and the data fields at their defaults, so
	 * onDraw never computes the plot size or ratios, and xRatio and yRatio stay 0.
	 */
	public MyCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCustomView(Context context) {
		super(context);
	}

	public MyCustomView(Context context, ArrayList<Float> xPosition, ArrayList<Float> yPosition, float xStep, float yStep, float xSpacing, float ySpacing, float yMax, float yMin, float xMax, float xMin, float width, float height,ArrayList<Float> max,ArrayList<Float> min) {
		super(context);
		this.MyContext = context;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.xStep = xStep;
		this.yStep = yStep;
		this.xSpacing = xSpacing;
		this.ySpacing = ySpacing;
		this.yMax = yMax;
		this.yMin = yMin;
		this.xMax = xMax;
		this.xMin = xMin;
		this.width = width;
		this.height = height;
		this.maxPosition = max;
		this.minPosition = min;
		flag = true;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// setHeightWidth reads the current height and width fields and writes reduced values back,
		// so running it on every draw would shrink the plot again each time; the flag limits it to
		// the first draw.
		if(flag)
		{
			flag = false;
			// 25 dp converted to pixels and rounded up, e.g. density 1.5 gives 37.5, stored as 38.
			statusBarHeight = (float) Math.ceil(25 * this.MyContext.getResources().getDisplayMetrics().density);
			setHeightWidth(height, width);
			setRatio(); // computed once instead of on every draw
		}
		distanceLinePaint = new Paint();
		distanceLinePaint.setStyle(Style.STROKE);
		distanceLinePaint.setPathEffect(new DashPathEffect(new float[]{1, 3}, 0));
		
		
		curveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		curveLinePaint.setStrokeWidth(5.0f * scale);
		curveLinePaint.setStyle(Style.STROKE);
		
		
		shadowCurveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		shadowCurveLinePaint.setStrokeWidth(5.0f * scale);
		shadowCurveLinePaint.setStyle(Style.STROKE);
		shadowCurveLinePaint.setAlpha(75);
		
		
		xtextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		xtextPaint.setTextAlign(Align.RIGHT);
		if(xAxesTitleColor != Color.WHITE){
			xtextPaint.setColor(xAxesTitleColor);
		} else {
			xtextPaint.setColor(Color.BLUE);
		}
		xtextPaint.setTextSize(16);
		
		
		ytextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG );
		ytextPaint.setTextAlign(Align.RIGHT);
		if(yAxesTitleColor != Color.WHITE){
			ytextPaint.setColor(yAxesTitleColor);
		} else {
			ytextPaint.setColor(Color.BLUE);
		}
		ytextPaint.setTextSize(16);	
		
		
		circlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG );
		circlePaint.setTextAlign(Align.RIGHT);
		if(circleColor != Color.WHITE){
			circlePaint.setColor(circleColor);
		} else {
			circlePaint.setColor(Color.BLACK);
		}
		circlePaint.setTextSize(16);	
		
		valuesPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG );
		valuesPaint.setTextAlign(Align.RIGHT);
		if(valueColor != Color.WHITE){
			valuesPaint.setColor(valueColor);
		} else {
			valuesPaint.setColor(Color.BLACK);
		}
		valuesPaint.setTextSize(16);
		
		
		maxMinPaint = new Paint();
		maxMinPaint.setStrokeWidth(2.0f * scale);				
		maxMinPaint.setStyle(Style.FILL);
		maxMinPaint.setColor(Color.RED);
		
		if(!setLineColor)
		{
			gradientColors[0] = Color.BLUE;
			gradientColors[1] = Color.YELLOW;
			gradientColors[2] = Color.GREEN;
		}
		float gradientPositions[] = {0,0.5f ,1};
		// The gradient runs from the bottom-left to the top-right of the plot area, with positions
		// 0, 0.5 and 1 matching the three colors.
		curveLinePaint.setShader(new LinearGradient(0, height, width, 0, gradientColors, gradientPositions, TileMode.CLAMP));
		
		Paint xAxexPaint = new Paint();
		xAxexPaint.setStrokeWidth(3.0f * scale);				
		xAxexPaint.setStyle(Style.FILL);
		Log.d("*****", ""+xAxesColor);
		if(xAxesColor != Color.WHITE){
			xAxexPaint.setColor(xAxesColor);
		} else {
			xAxexPaint.setColor(Color.BLACK);
		}
		
		Paint yAxexPaint = new Paint();
		yAxexPaint.setStrokeWidth(3.0f * scale);				
		yAxexPaint.setStyle(Style.FILL);
		if(yAxesColor != Color.WHITE){
			yAxexPaint.setColor(yAxesColor);
		} else {
			yAxexPaint.setColor(Color.BLACK);
		}
		
		if(yAxesVisible){
			canvas.drawLine(ySpacing, 10, ySpacing, height , yAxexPaint);
		}
		
		
		Paint graphPaint = new Paint();
		graphPaint.setStrokeWidth(0.5f * scale);
		graphPaint.setStyle(Style.FILL);
		int myColor = getResources().getColor(R.color.graph_axes);
		graphPaint.setColor(myColor);	
		graphPaint.setAntiAlias(true);
		
		// Vertical grid lines at every xStep-th sample's x position, starting at index xStep; e.g.
		// xStep 2 with 7 samples draws lines at indices 2, 4 and 6. The compound assignment
		// truncates the float step when adding it to the int index.
		for(int i=(int)xStep;i<xPosition.size();i+=xStep){
			canvas.drawLine(ySpacing + xPosition.get(i)*xRatio, 10, ySpacing + xPosition.get(i)*xRatio, height, graphPaint);
		}
		
		// Horizontal grid lines at multiples of yStep strictly below yMax, starting 5 px right of
		// the y axis; e.g. yStep 20 and yMax 100 give lines at 20, 40, 60 and 80.
		for(int i=(int)yStep;i<yMax;i+=yStep){
			canvas.drawLine(ySpacing+5, height - i*yRatio, width + ySpacing/2, height - i*yRatio,graphPaint);				
		}
		
		
		if(xAxesVisible){
			canvas.drawLine(ySpacing, height, width + ySpacing, height, xAxexPaint);
		}
		
		if(xValuesVisible)
		{
			// One integer label per unit from 0 up to but not including xMax, right-aligned 5 px
			// past its tick and 20 px below the axis.
			for(float loop = 0 ; loop<xMax;loop++)
			{
				canvas.drawText(((int)loop) + "",ySpacing + xRatio*loop + 5, height+20, xtextPaint);
			}
		}
		
		if(yValuesVisible)
		{
			// Labels run from 0 through yMax inclusive in yStep steps, right-aligned 10 px left of
			// the y axis and moved down 10 px.
			for(float loop = 0 ; loop<=yMax;loop=loop+yStep)
			{
				canvas.drawText(((int)loop)+"", ySpacing - 10, height - yRatio*loop + 10, ytextPaint);
			}
		}
		drawMyGraph(canvas);		
	}
	
	/**
	 * Pixels per data unit in each direction. E.g. width 300 with xMax 10 and xMin 0 gives xRatio
	 * 30; height 410 with yMax 100 and yMin 0 gives (410 - 10) / 100 = 4. Equal min and max divide
	 * by zero, which in float arithmetic yields infinity or NaN.
	 */
	private void setRatio()
	{
		xRatio = width / (xMax - xMin);
		yRatio = (height - 10) / (yMax - yMin);					// 10 px are kept free at the top
	}
	
	/**
	 * Turns the full view size into the plot area: height loses the bottom label band xSpacing and
	 * statusBarHeight, width loses the left band ySpacing and 10 px. statusBarHeight must be set
	 * first, as onDraw does; e.g. height 600, xSpacing 40 and status bar 50 give 510.
	 */
	public void setHeightWidth(float height,float Width)
	{
		this.height = height - xSpacing - statusBarHeight;
		this.width = Width - ySpacing - 10;
	}
	
	/**
	 * Draws the series over the grid: first green segments joining each point to the previous one,
	 * so fewer than two points draw no line, then for every point a red bar from its min to its
	 * max value and a 6 px dot in the x label color.
	 */
	public void drawMyGraph(final Canvas canvas)
	{
		for(int i=1;i<xPosition.size();i++)
		{		
			Paint temppaint = new Paint();
			temppaint.setStrokeWidth(4.0f * scale);				
			temppaint.setAntiAlias(true);
			temppaint.setStyle(Style.FILL);
			temppaint.setColor(Color.GREEN);
			canvas.drawLine(ySpacing + xPosition.get(i-1)*xRatio, height - yPosition.get(i-1)*yRatio, ySpacing + xPosition.get(i)*xRatio, height - yPosition.get(i)*yRatio, temppaint);
		}
		
		for(int i=0;i<xPosition.size();i++)
		{		
			canvas.drawLine(ySpacing + xPosition.get(i)*xRatio, height - minPosition.get(i)*yRatio, ySpacing + xPosition.get(i)*xRatio, height- maxPosition.get(i)*yRatio, maxMinPaint);
			canvas.drawCircle(ySpacing + xPosition.get(i)*xRatio, height- yPosition.get(i)*yRatio, 6.0f, xtextPaint);
		}
	}
}
