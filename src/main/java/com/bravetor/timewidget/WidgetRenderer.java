/*
 * Draws the octagonal clock widget onto a canvas, using a layout that computeLayout fills for a
 * given side and level and that drawWidget then reads. drawWidget paints in a fixed order: a black
 * octagon, then eight rotated edge gauges with optional pointers, the time text, optional date
 * fields, an optional logo and two countdown bars. Colours come from a five-entry scheme: index 0
 * for outlines, 1 for gauge fill, 2 for gauge background, 3 for text and 4 for bar fill. Most
 * steps set their own colour and style on the shared Paint and reset the shared Path before
 * drawing.
 */
package com.bravetor.timewidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WidgetRenderer {

	/**
	 * tan(pi/8) is the ratio of a regular octagon's edge to its width. Cutting corners of about
	 * (size - size*tan(pi/8))/2 therefore gives a near-regular octagon; the extra strokeWidth/4 in
	 * cornerCut slightly lengthens the straight edges.
	 */
	private static final float TAN_PI_OVER_8 = (float) Math.tan(Math.PI / 8);
	/**
	 * Each row is one scheme of five ARGB colours. The index meanings listed above apply to every
	 * row.
	 */
	public static final int COLOR_SCHEMES[][] = {
			{ 0xFF00EF6F, 0xFF00EF6F, 0xFF1D1E1D, 0xFF00EF6F, 0xFF007737 },
			{ 0xFF00BFFF, 0xFF00BFFF, 0xFF1D1E1D, 0xFF00BFFF, 0xFF005F7F },
			{ 0xFF00BFFF, 0xFF00BFFF, 0xFF1D1E1D, 0xFF00BFFF, 0xFF005F7F }
	};

	/**
	 * The formatters use the default locale and time zone, so weekday and month names follow the
	 * device settings.
	 */
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat(
			"dd");
	private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat(
			"EEE");
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat(
			"MM");
	private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat(
			"MMM");
	private static final SimpleDateFormat yearFormat = new SimpleDateFormat(
			"yyyy");

	/**
	 * Fills every layout field from the side; height is not read. Example for side 320: factor 2,
	 * stroke 4, size 316, gaugeLeft 104.0, gaugeWidth 108.0, cornerCut 91.5.
	 */
	public static void computeLayout(WidgetLayout l, int side, int height, int level) {
		// Every value scales from a 320-pixel reference, where the factor is 2. Side 160 gives
		// factor 1 and halves every size below.
		float resolution_factor = 2 * side / 320.0f;
		l.strokeWidth = 2 * resolution_factor;
		l.offset = l.strokeWidth / 2;
		// strokeWidthPx truncates toward zero: side 100 gives factor 0.625, strokeWidth 1.25 and
		// strokeWidthPx 1.
		l.strokeWidthPx = (int) (2 * resolution_factor);
		// size is one stroke width smaller than side, so a stroke centred on 0 or on size stays
		// within side after drawWidget translates by offset.
		l.size = side - l.offset * 2;
		l.outerMargin = 6 * resolution_factor;
		l.gaugeTop = 5 * resolution_factor;
		// For side 320, innerSize is 316 - 20 - 24 + 8 = 280.
		l.innerSize = l.size - l.gaugeTop * 2 - l.outerMargin * 2 + 4 * resolution_factor;
		// gaugeLeft is the margin at each end of the top gauge. The gauge therefore sits centred
		// on the octagon's top edge, for side 320 spanning 104 to 212 around the centre 158.
		l.gaugeLeft = l.gaugeTop + l.innerSize / 2 - l.innerSize * TAN_PI_OVER_8 / 2 + l.outerMargin;
		l.gaugeHeight = 8 * resolution_factor;
		l.gaugeWidth = l.size - l.gaugeLeft * 2;
		// A slant of 0 makes every gauge a rectangle and keeps the sloped branches in
		// drawTrapezoidGauge from running.
		l.gaugeSlant = 0;
		l.cornerCut = l.size / 2 - l.size * TAN_PI_OVER_8 / 2 - l.strokeWidth / 4;
		// Pointers only get room above level 8; otherwise all their sizes are 0 and the logo takes
		// the full gauge width.
		if (level > 8) {
			// For side 320 above level 8, thickness and gap are 4 each, so pointerHeight is 12;
			// the two lengths are about 44.7 and 54.7.
			l.pointerThickness = (l.gaugeHeight * 0.5f) * 0.5f;
			l.pointerGap = (l.gaugeHeight * 0.5f) * 0.5f;
			l.pointerFirstLength = (l.gaugeWidth * 0.92f) * 0.45f;
			l.pointerSecondLength = (l.gaugeWidth * 0.92f) * 0.55f;
			l.pointerIndent = l.gaugeWidth * 0.02f;
			l.pointerHeight = l.pointerGap + l.pointerThickness + l.pointerGap;
		} else {
			l.pointerThickness = 0;
			l.pointerGap = 0;
			l.pointerFirstLength = 0;
			l.pointerSecondLength = 0;
			l.pointerIndent = 0;
			l.pointerHeight = 0;
		}
		// Pointer room comes out of the logo. Side 320 gives logoSize 96 and logoTop 44 above
		// level 8, and 108 and 32 otherwise.
		l.logoSize = (int) (l.gaugeWidth - l.pointerHeight);
		l.logoTop = (int) (l.gaugeHeight + l.strokeWidth + l.offset + l.gaugeTop + l.pointerHeight);
	}

	public static void drawWidget(Canvas canvas, Paint paint, int gaugeStyle,
			int[] colorScheme, Path path, WidgetLayout layout, String hours,
			String minutes, float gaugeFill, Bitmap logo, boolean showPointer,
			int level, int showDate, boolean isCondensed,long time) {

		// This translate is not undone before the method returns, so the caller's canvas keeps the
		// offset.
		canvas.translate(layout.offset, layout.offset);
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			path.reset();
			// The path walks the octagon clockwise from the left end of the top edge, cutting each
			// corner cornerCut along both sides.
			path.moveTo(layout.cornerCut, 0);
			path.lineTo(layout.size - layout.cornerCut, 0);
			path.lineTo(layout.size, layout.cornerCut);
			path.lineTo(layout.size, layout.size - layout.cornerCut);
			path.lineTo(layout.size - layout.cornerCut, layout.size);
			path.lineTo(layout.cornerCut, layout.size);
			path.lineTo(0, layout.size - layout.cornerCut);
			path.lineTo(0, layout.cornerCut);
			path.lineTo(layout.cornerCut, 0);
			canvas.drawPath(path, paint);
		}

		// Eight gauges, one per octagon side, each rotated 45 degrees about the centre. Side i
		// gets a pointer when level - 9 >= i, so level 11 marks sides 0 to 2.
		if (showPointer) {
			// filledSides counts full edges, with any fraction going to the next side. gaugeFill
			// 0.3 gives 2.4: sides 0 and 1 are full, side 2 fills 40% and the rest stay empty.
			float filledSides = 8 * gaugeFill;
			for (int i = 0; i < 8; i++) {
				// Side 0 is drawn unrotated at the top. Each later side turns 45 degrees more
				// about the centre, so side i lies i*45 degrees clockwise.
				if (i != 0) {
					canvas.rotate(45, layout.size / 2, layout.size / 2);
				}
				// The fill factor is 8 * gaugeFill - i. With gaugeFill 0.5 sides 0 to 3 are full
				// and the rest stay empty.
				drawTrapezoidGauge(canvas, paint, path, gaugeStyle, colorScheme,
						layout, 1f, filledSides - i);
				if ((level - 9) >= i) {
					drawPointer(canvas, paint, path, layout);
				}
			}
			// This eighth turn completes 360 degrees, so the text and logo below are drawn
			// upright; without it they would sit 315 degrees round.
			canvas.rotate(45, layout.size / 2, layout.size / 2);
		}

		paint.setColor(colorScheme[3]);
		paint.setStyle(Paint.Style.FILL);
		// The text size shrinks by pointerHeight: 0.8*108 - 12 = 74.4 for side 320 at level 9.
		paint.setTextSize(layout.gaugeWidth * 0.8f - layout.pointerHeight);

		// textHeight is the baseline of the time text: 316 - 104 - 0 - 12 = 200 for that same
		// layout. Both progress bars below are placed from it.
		final float textHeight = layout.size - layout.gaugeLeft - layout.gaugeSlant - (layout.pointerHeight);

		final float textWidth1 = paint.measureText(hours);
		if (minutes == null) {
			canvas.drawText(hours, (layout.size - textWidth1) / 2, textHeight,
					paint);
		} else {
			// With minutes given, the colon is centred on size and hours end at its left edge, so
			// the colon stays fixed as digit widths change.
			final String timeSep = ":";
			final float textWidth2 = paint.measureText(timeSep);
			final float startX = (layout.size - textWidth2) / 2;
			canvas.drawText(hours, startX - textWidth1, textHeight, paint);
			canvas.drawText(timeSep, startX, textHeight, paint);
			canvas.drawText(minutes, startX + textWidth2, textHeight, paint);
		}

		// Dates are drawn before the logo, so a logo that overlaps a date field covers it.
		drawDateFields(canvas, paint, layout, colorScheme, showDate, isCondensed, showPointer);
		if (logo != null) {
			// Bitmap already has the target height: draw it unscaled
			float xfactor = logo.getWidth();
			if (layout.logoSize == logo.getHeight()) {
				canvas.drawBitmap(
						logo,
						(int) ((layout.size - xfactor) / 2),
						(int) (layout.gaugeHeight + layout.strokeWidth + layout.offset + layout.gaugeTop + layout.pointerHeight),
						paint);
			} else {// Scale the bitmap to the target height
				// destWidth is computed in int arithmetic before it becomes a float, so it
				// truncates: a 100 by 70 bitmap with logoSize 96 gives 9600/70 = 137.
				float destWidth = logo.getWidth() * layout.logoSize / logo.getHeight();
				float x1 = (layout.size - destWidth) / 2;
				Rect srcBounds = new Rect(0, 0, logo.getWidth(), logo.getHeight());
				// This is the same y as logoTop's formula, so both branches share the logo's top
				// edge.
				int y = (int) (layout.gaugeHeight + layout.strokeWidth + layout.offset + layout.gaugeTop + layout.pointerHeight);
				Rect destBounds = new Rect((int)x1, y, (int)(x1+destWidth), (int)(y+layout.logoSize));
				canvas.drawBitmap(
					logo,
					srcBounds,
					destBounds,
					paint);
			}
		}
		// The first bar counts down a 630000000 ms (175-hour) cycle measured from a fixed
		// millisecond offset; % leaves the time elapsed in the current cycle.
		long cycle = 630000000L;
		long durationSinceStart = (time-1389780000000L) % cycle;
		// The wide bar is 1.5 gauge widths, centred, with its top 0.7 gauge heights below the text
		// baseline. The second bar starts 2 gauge heights lower, so the two 1.5-high bars leave a
		// 0.5 gap.
		drawProgressBar(canvas, paint, layout, colorScheme, (layout.size-1.5f*layout.gaugeWidth)/2, textHeight+0.7f*layout.gaugeHeight, 1.5f*layout.gaugeWidth, 1.5f*layout.gaugeHeight, cycle, durationSinceStart, showPointer);
		// The second cycle is 18000000 ms, or 5 hours, measured from the same offset.
		cycle = 18000000L;
		durationSinceStart = (time-1389780000000L) % cycle;
		drawProgressBar(canvas, paint, layout, colorScheme, (layout.size-layout.gaugeWidth)/2, textHeight+0.7f*layout.gaugeHeight+2*layout.gaugeHeight, layout.gaugeWidth, 1.5f*layout.gaugeHeight, cycle, durationSinceStart, showPointer);
	}

	private static void drawDateFields(Canvas canvas, Paint paint,
			WidgetLayout layout, int[] colorScheme, int showDate, boolean isCondensed, boolean showPointers) {
		// showDate picks a placement: 1 is the bottom corners, 2 is beside the logo, 3 is the top
		// corners. Other values format the strings and draw nothing.
		if (showDate == 0) {
			return;
		}
		paint.setColor(colorScheme[3]);
		paint.setStyle(Paint.Style.FILL);
		
		// The date comes from the current clock, not from drawWidget's time argument, and is
		// formatted by the shared static formatters.
		final Date now = new Date();
		final String day = dayFormat.format(now);
		final String weekday = weekdayFormat.format(now);
		final String year = yearFormat.format(now);
		
		if (showDate == 1) {
			final float textSize;
			final String month;
			// Condensed mode uses the short month name at 1.5 gauge heights; otherwise it uses the
			// two-digit month number at 1.7.
			if (isCondensed) {
				month = monthNameFormat.format(now);
				textSize = layout.gaugeHeight * 1.5f;
			} else {
				month = monthFormat.format(now);
				textSize = layout.gaugeHeight * 1.7f;
			}
			paint.setTextSize(textSize);
			
			final float baseMargin;
			// With pointers shown, the date runs to the canvas edge. Otherwise a 5% margin, 15.8
			// for size 316, moves it inward.
			if (showPointers){
				baseMargin = 0f;
			}else{
				baseMargin = layout.size * 0.05f;
			}
			
			// The left column holds day above weekday and the right column holds month above year;
			// right-column text ends at x.
			drawAlignedText(canvas, paint, baseMargin, layout.size - textSize - baseMargin,
					true, day);
			drawAlignedText(canvas, paint, baseMargin, layout.size - baseMargin,
					true, weekday);

			drawAlignedText(canvas, paint, layout.size - baseMargin, layout.size - textSize
					- baseMargin, false, month);
			drawAlignedText(canvas, paint, layout.size - baseMargin, layout.size - baseMargin, false, year);
		} else if (showDate == 2) {
			final float textSize;
			final String month;
			if (isCondensed) {
				month = monthNameFormat.format(now);
				textSize = layout.gaugeHeight * 1.5f;
			} else {
				month = monthFormat.format(now);
				textSize = layout.gaugeHeight * 1.7f;
			}
			paint.setTextSize(textSize);

			// baseX is the left edge of a box 1.1 logo sizes wide, centred. Size 316 and logoSize
			// 96 give 105.2 with a right edge at 210.8, and baseY = 44 + 86.4 = 130.4.
			final float baseX = (layout.size-layout.logoSize * 1.1f)/2;
			final float baseY = layout.logoTop+layout.logoSize * 0.9f;

			// Day and weekday end at baseX, left of the logo; month and year start at the box's
			// right edge.
			drawAlignedText(canvas, paint, baseX, baseY - textSize,
					false, day);
			drawAlignedText(canvas, paint, baseX, baseY,
					false, weekday);
			drawAlignedText(canvas, paint, baseX + layout.logoSize * 1.1f, baseY - textSize, true, month);
			drawAlignedText(canvas, paint, baseX + layout.logoSize * 1.1f, baseY, true, year);
		} else if (showDate == 3) {
			final float textSize;
			final String month;
			if (isCondensed) {
				month = monthNameFormat.format(now);
				textSize = layout.gaugeHeight * 1.5f;
			} else {
				month = monthFormat.format(now);
				textSize = layout.gaugeHeight * 1.7f;
			}
			paint.setTextSize(textSize);
			// textHeight is minus the font descent, so adding it lifts each baseline until the
			// descenders end on the row line.
			final float textHeight = -paint.getFontMetrics().descent;
			
			final float baseMargin;
			if (showPointers){
				baseMargin = 0f;
			}else{
				baseMargin = layout.size * 0.05f;
			}
			
			// Rows count down from the top: weekday and year sit on the first row at textSize, and
			// day and month one textSize lower, with 1 extra unit of padding.
			drawAlignedText(canvas, paint, baseMargin, 1+baseMargin + textSize * 2f + textHeight,
					true, day);
			drawAlignedText(canvas, paint, baseMargin, 1+baseMargin + textSize + textHeight, true,
					weekday);
			drawAlignedText(canvas, paint, layout.size - baseMargin, 1+textSize * 2 + textHeight
					+ baseMargin, false, month);
			drawAlignedText(canvas, paint, layout.size - baseMargin, 1+textSize + textHeight
					+ baseMargin, false, year);
		}
	}

	/**
	 * With leftAligned false, the text is shifted left by its measured width so that it ends at x.
	 * y is always the baseline.
	 */
	private static void drawAlignedText(Canvas canvas, Paint paint, float x, float y,
			boolean leftAligned, String text) {
		if (leftAligned){
			canvas.drawText(text, x, y, paint);
		}else{
			final float textWidth = paint.measureText(text);
			canvas.drawText(text, x-textWidth, y, paint);
		}
	}

	private static void drawProgressBar(Canvas canvas, Paint paint, WidgetLayout layout, int[] colorScheme, float x, float y, float w, float h, long full, long used, boolean showPointers){
		paint.setColor(colorScheme[4]);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		// The fill width is w*used/full in float: a 100-wide bar 3600000 ms into an 18000000 ms
		// cycle fills 20.
		canvas.drawRect(x, y, x+w*used/full, y+h, paint);
		paint.setColor(colorScheme[0]);
		paint.setStyle(Paint.Style.STROKE);
		// The outline uses half the layout stroke and is drawn after the fill, so it stays on top.
		paint.setStrokeWidth(layout.strokeWidth / 2f);
		canvas.drawRect(x, y, x+w, y+h, paint);
		paint.setColor(colorScheme[3]);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(h);
		String txt;
		// The label shows the time left, full - used: 14400000 ms reads 4:00:00 when pointers are
		// shown and 4:00 otherwise.
		if (showPointers){
			txt = formatHoursMinutesSeconds(full-used);
		}else{
			txt = formatHoursMinutes(full-used);
		}
		// The text size equals the bar height, with the baseline at 90% of it and the text centred
		// across the bar.
		canvas.drawText(txt,x+(w-paint.measureText(txt))/2,y+h*0.9f,paint);
	}
	
	/**
	 * Hours are not wrapped at 24: 7384000 ms gives "2:03:04", and a remainder of over 100 hours
	 * keeps all its hours.
	 */
	private static String formatHoursMinutesSeconds(long duration) {
		long secs = duration/1000%60;
		long mins = duration/60000%60;
		return String.format("%d:%02d:%02d", (duration/3600000), mins, secs);
	}
	
	/**
	 * Seconds are dropped, not rounded: 7384000 ms gives "2:03".
	 */
	private static String formatHoursMinutes(long duration) {
		long mins = duration/60000%60;
		return String.format("%d:%02d", (duration/3600000), mins);
	}
	
	/**
	 * Fills a gold stepped shape just under the gauge. Its first pointerFirstLength is thickness
	 * plus gap tall, then it drops to a strip pointerGap tall for pointerSecondLength more, and
	 * its left end is cut at 45 degrees.
	 */
	private static void drawPointer(Canvas canvas, Paint paint, Path path,
			WidgetLayout layout) {
		// This colour is fixed and does not come from the scheme.
		paint.setColor(0xFFFFD273);
		paint.setStrokeWidth(layout.strokeWidth);
		paint.setStyle(Paint.Style.FILL);
		{
			path.reset();
			// For side 320 at level 9, the shape starts at x 104 + 2.16 and y 10 + 16 + 4 = 30, so
			// it begins one gap below the gauge's bottom edge.
			path.moveTo(layout.gaugeLeft + layout.pointerIndent, layout.gaugeTop + layout.gaugeHeight + layout.pointerGap);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent + layout.pointerFirstLength, layout.gaugeTop + layout.gaugeHeight
					+ layout.pointerGap);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent + layout.pointerFirstLength, layout.gaugeTop + layout.gaugeHeight
					+ layout.pointerGap + layout.pointerThickness);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent + layout.pointerFirstLength + layout.pointerSecondLength, layout.gaugeTop
					+ layout.gaugeHeight + layout.pointerGap + layout.pointerThickness);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent + layout.pointerFirstLength + layout.pointerSecondLength, layout.gaugeTop
					+ layout.gaugeHeight + layout.pointerGap + layout.pointerThickness + layout.pointerGap);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent + (layout.pointerThickness + layout.pointerGap), layout.gaugeTop
					+ layout.gaugeHeight + layout.pointerGap + layout.pointerThickness + layout.pointerGap);
			path.lineTo(layout.gaugeLeft + layout.pointerIndent, layout.gaugeTop + layout.gaugeHeight + layout.pointerGap);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * usage_style is drawWidget's gaugeStyle: below 2 fills the gauge background, otherwise only
	 * outlines it with lineWidth. A factor of 0 or less draws no fill, and 1 or more fills fully.
	 */
	private static void drawTrapezoidGauge(Canvas canvas, Paint paint, Path path,
			int usage_style, int[] colorScheme, WidgetLayout layout, float lineWidth,
			float usage_factor) {
		// The octagon edge itself is stroked first, in colour 0, along y = 0 from cornerCut to
		// size - cornerCut. drawWidget's rotation turns this line onto each side.
		paint.setColor(colorScheme[0]);
		paint.setStrokeWidth(layout.strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.BEVEL);

		{
			canvas.drawLine(layout.cornerCut, 0, layout.size - layout.cornerCut, 0, paint);
		}

		// Index 2 colours the gauge background in both the fill style and the outline style.
		paint.setColor(colorScheme[2]);

		if (usage_style < 2) {
			paint.setStyle(Paint.Style.FILL);
			{
				path.reset();
				path.moveTo(layout.gaugeLeft, layout.gaugeTop);
				path.lineTo(layout.gaugeLeft + layout.gaugeWidth, layout.gaugeTop);
				path.lineTo(layout.gaugeLeft + layout.gaugeWidth - layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight);
				path.lineTo(layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight);
				path.lineTo(layout.gaugeLeft, layout.gaugeTop);
				canvas.drawPath(path, paint);
			}
		} else {
			// drawWidget passes lineWidth 1, so outline-style gauges get a one-unit border rather
			// than the layout stroke.
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.BEVEL);
			{
				canvas.drawLine(layout.gaugeLeft, layout.gaugeTop, layout.gaugeLeft + layout.gaugeWidth,
						layout.gaugeTop, paint);
				canvas.drawLine(layout.gaugeLeft + layout.gaugeWidth, layout.gaugeTop, layout.gaugeLeft
						+ layout.gaugeWidth - layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight, paint);
				canvas.drawLine(layout.gaugeLeft + layout.gaugeWidth - layout.gaugeSlant
						, layout.gaugeTop + layout.gaugeHeight, layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop
						+ layout.gaugeHeight, paint);
				canvas.drawLine(layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight,
						layout.gaugeLeft, layout.gaugeTop, paint);
			}
		}
		// With computeLayout's slant of 0, the partial fill below is a plain rectangle
		// gaugeWidth*usage_factor wide: a factor of 0.25 on width 108 fills 27.
		if (usage_factor > 0) {
			if (usage_factor >= 1f) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colorScheme[1]);
				{
					path.reset();
					path.moveTo(layout.gaugeLeft, layout.gaugeTop);
					path.lineTo(layout.gaugeLeft + layout.gaugeWidth, layout.gaugeTop);
					path.lineTo(layout.gaugeLeft + layout.gaugeWidth - layout.gaugeSlant, layout.gaugeTop
							+ layout.gaugeHeight);
					path.lineTo(layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight);
					path.lineTo(layout.gaugeLeft, layout.gaugeTop);
					canvas.drawPath(path, paint);
				}
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colorScheme[1]);
				{
					path.reset();
					path.moveTo(layout.gaugeLeft, layout.gaugeTop);
					path.lineTo(layout.gaugeLeft + layout.gaugeWidth * usage_factor, layout.gaugeTop);
					// For a positive gaugeWidth, this branch and the next are reached only when
					// gaugeSlant is positive, because gaugeWidth*usage_factor lies strictly
					// between 0 and gaugeWidth here; so their divisions by gaugeSlant never see
					// zero.
					if (layout.gaugeWidth * usage_factor < layout.gaugeSlant) {
						// The fill is the triangle between the top edge, the sloped left side and
						// the vertical at the filled width.
						path.lineTo(layout.gaugeLeft + layout.gaugeWidth * usage_factor, layout.gaugeTop + layout.gaugeHeight
								* (layout.gaugeWidth * usage_factor) / layout.gaugeSlant);
					} else if (layout.gaugeWidth * usage_factor > layout.gaugeWidth - layout.gaugeSlant) {
						// Near the right end, the fill follows the right sloped side down and then
						// runs back along the whole bottom edge.
						path.lineTo(layout.gaugeLeft + layout.gaugeWidth * usage_factor, layout.gaugeTop + layout.gaugeHeight
								* (layout.gaugeWidth - layout.gaugeWidth * usage_factor) / layout.gaugeSlant);
						path.lineTo(layout.gaugeLeft + layout.gaugeWidth - layout.gaugeSlant,
								layout.gaugeTop + layout.gaugeHeight);
						path.lineTo(layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight);
					} else {
						// In the middle case, the fill's right edge drops straight to the bottom
						// edge at the filled width.
						path.lineTo(layout.gaugeLeft + layout.gaugeWidth * usage_factor, layout.gaugeTop + layout.gaugeHeight);
						path.lineTo(layout.gaugeLeft + layout.gaugeSlant, layout.gaugeTop + layout.gaugeHeight);
					}
					path.lineTo(layout.gaugeLeft, layout.gaugeTop);
					canvas.drawPath(path, paint);
				}
			}
		}
	}
}
