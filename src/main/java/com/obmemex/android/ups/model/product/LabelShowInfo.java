/*
 * A label subclass whose only override, setLogo, hands the value straight to the parent setter.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelShowInfo extends LabelInfo {
    @Override
    public void setLogo(String logo) {
        super.setLogo(logo);
    }
}
