/*
 * Extends the product list entry with display flags, a favorite marker, an sdState value and a
 * display label. It takes the label either as a LabelShowInfo or as a plain LabelInfo, which it
 * copies.
 */
package com.obmemex.android.ups.model.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListShowInfo extends ProductListInfo {

    private int            ifNewProduct;

    private int            ifPreferent;

    private LabelShowInfo label;

    private boolean        isFavorite;

    private int            sdState;

    /**
     * Passes the value straight to the parent setter, so image handling is the same as in
     * ProductListInfo.
     */
    @Override
    public void setImage(String image) {
        super.setImage(image);
    }

    public int getIfNewProduct() {
        return ifNewProduct;
    }

    public void setIfNewProduct(int ifNewProduct) {
        this.ifNewProduct = ifNewProduct;
    }

    public int getIfPreferent() {
        return ifPreferent;
    }

    public void setIfPreferent(int ifPreferent) {
        this.ifPreferent = ifPreferent;
    }

    public LabelShowInfo getLabel() {
        return label;
    }

    @JsonSetter
    public void setLabel(LabelShowInfo label) {
        this.label = label;
    }

    /**
     * Copies only id, labelName and logo into a new LabelShowInfo, so later changes to the
     * argument do not reach this entry; a null argument clears the label.
     */
    public void setLabel(LabelInfo label) {
        if (label == null) {
            this.label = null;
        } else {
            this.label = new LabelShowInfo();
            this.label.setId(label.getId());
            this.label.setLabelName(label.getLabelName());
            this.label.setLogo(label.getLogo());
        }
    }

    /**
     * Under Jackson's naming rules, getIsFavorite and setIsFavorite map to the JSON property
     * "isFavorite".
     */
    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getSdState() {
        return sdState;
    }

    public void setSdState(int sdState) {
        this.sdState = sdState;
    }

}
