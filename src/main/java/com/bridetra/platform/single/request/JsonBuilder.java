package com.bridetra.platform.single.request;

/**
 * Hands out the builder of the quick-pay request bodies. The other request bodies come from
 * json.JsonBuilder.
 */
public class JsonBuilder {
    private static OrderRequestBuilder builder;

    private JsonBuilder() {
    }

    public static synchronized OrderRequestBuilder getBuilder() {
        if (builder == null) {
            builder = new OrderRequestBuilder();
        }
        return builder;
    }
}
