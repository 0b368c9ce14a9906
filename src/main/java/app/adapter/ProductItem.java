/*
 * Holds one record as sixteen public String fields, each with a plain getter and setter and no
 * checks, so every field stays null until it is set. The setters for code, label, price and stock
 * also return the value given. The adapters read these fields with their own meanings:
 * ProfitAdapter shows label as the time, and price and stock as the total and the profit.
 * PriceAdapter shows imageUrl as the last-update text.
 */
package app.adapter;

public class ProductItem {
    public String code;
    public String label;
    public String price;
    public String stock;
    /**
     * An empty value makes the picture adapters skip loading, while null makes them throw when
     * they call equals on it.
     */
    public String imageUrl;
    /**
     * ProductAdapter and EmptyProductAdapter parse this as an integer cache key, so it must hold
     * decimal integer text for them.
     */
    public String itemId;
    public String detail;
    public String notes;
    public String category;
    public String subtitle;
    public String unit;
    public String createdAt;
    public String sortKey;
    public String region;
    public String tag;
    public String source;

    /**
     * Returns the same value it stores.
     */
    public String setStock(String stock) {
        this.stock = stock;
        return stock;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUnit() {
        return unit;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRegion() {
        return region;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public String getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotes() {
        return notes;
    }

    public String getCategory() {
        return category;
    }

    public String setCode(String code) {
        this.code = code;
        return code;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String setLabel(String label) {
        this.label = label;
        return label;
    }

    public String setPrice(String price) {
        this.price = price;
        return price;
    }
}
