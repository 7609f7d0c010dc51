// Stand-in for the ad SDK's TextAdBanner.
package com.weldano.tad.sdk;

public class TextAdBanner extends AdBanner {
    private final String text;

    public TextAdBanner(LandingType landingType, int order, String text, String... resourceUris) {
        super(Type.Text, landingType, order, resourceUris);
        this.text = text;
    }

    public String getText() { return text; }
}
