package com.obmemex.android.ups.model.system;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 版本历史
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionHistory {
}
