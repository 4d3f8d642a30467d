/*
 * Lists eight directions, four sides and four corners, for a linear gradient.
 */
package com.obrimex.jg.AAChartCoreLib.AATools;

public enum AALinearGradientDirection {
    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight
}
