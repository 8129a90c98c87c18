package com.special.warship.util;

/**
 * A WeChat prepay order; MainActivity only holds a reference to it.
 */
public class PrepayIdInfo {
}
