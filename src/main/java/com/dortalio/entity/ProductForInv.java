package com.dortalio.entity;

public class ProductForInv {
    private String headerId;
    private String id;
    private String productId;
    private String productName;
    private String specName;
    private String unit;
    private String marketNum;
    private String invNum;
    private String availabilityTime;

    public ProductForInv(String headerId) {
        this.headerId = headerId;
    }

    public ProductForInv(String id, String productId, String productName, String specName,
            String unit, String marketNum, String invNum, String availabilityTime) {
        this.id = id;
        this.productId = productId;
        this.productName = productName;
        this.specName = specName;
        this.unit = unit;
        this.marketNum = marketNum;
        this.invNum = invNum;
        this.availabilityTime = availabilityTime;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecName() {
        return specName;
    }

    public String getUnit() {
        return unit;
    }

    public String getMarketNum() {
        return marketNum;
    }

    public String getInvNum() {
        return invNum;
    }

    public String getAvailabilityTime() {
        return availabilityTime;
    }
}
