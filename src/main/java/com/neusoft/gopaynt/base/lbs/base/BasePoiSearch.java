/*
 * Empty base class with no members for subclasses to inherit.
 */
package com.neusoft.gopaynt.base.lbs.base;

public class BasePoiSearch {
}
