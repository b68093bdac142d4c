/*
 * An empty serializable type with no fields or behaviour.
 */
package com.neusoft.gopaynt.function.search.data;

import java.io.Serializable;

public class SearchHistoryData implements Serializable {
}
