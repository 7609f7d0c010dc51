// Stand-in for the ad SDK's AdBanner.
package com.weldano.tad.sdk;

public abstract class AdBanner {
    public enum Type { Image, Text }
    public enum LandingType { Web, Video, Market }

    private final Type type;
    private final LandingType landingType;
    private final int order;
    private final String[] resourceUris;
    private int displayTime;

    protected AdBanner(Type type, LandingType landingType, int order, String... resourceUris) {
        this.type = type;
        this.landingType = landingType;
        this.order = order;
        this.resourceUris = resourceUris;
    }

    public Type getType() { return type; }

    public LandingType getLandingType() { return landingType; }

    public int getOrder() { return order; }

    public int getResourceCount() { return resourceUris.length; }

    public String[] getResourceUris() { return resourceUris; }

    public int getDisplayTime() { return displayTime; }

    public void setDisplayTime(int ms) { displayTime = ms; }
}
