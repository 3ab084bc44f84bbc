package com.bravetor.timewidget;

/**
 * Sizes of one clock frame, in pixels: WidgetRenderer.computeLayout fills them from the frame's
 * side and drawWidget reads them.
 */
public class WidgetLayout {
	float strokeWidth, offset, size, outerMargin, gaugeTop, innerSize;
	float gaugeLeft, gaugeHeight, gaugeWidth, gaugeSlant, cornerCut;
	float pointerThickness, pointerGap, pointerFirstLength, pointerSecondLength, pointerIndent, pointerHeight;
	int strokeWidthPx, logoSize, logoTop;
}
